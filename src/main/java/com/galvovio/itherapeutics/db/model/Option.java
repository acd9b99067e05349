/*
 * Describes one answer choice for a question, linked by questionID, with a label and a stored
 * value. Three constructors cover increasing detail. The five-argument one leaves order at 0 and
 * other false, and the six-argument one adds other. Only the eight-argument one sets order and
 * optional. toString joins the fields into a single unbroken string for logging.
 */
package com.galvovio.itherapeutics.db.model;

/**
 * class is used to represent
 * the questions' option
 */
public class Option {

	int id;
	/**
	 * Stays 0 when either shorter constructor builds the option, so options built that way all
	 * share the same order value.
	 */
	int order;
	boolean active;
	/**
	 * Set only by the six- and eight-argument constructors or setOther; false otherwise.
	 */
	boolean other;
	/**
	 * The explicit false matches Java's default, and only the eight-argument constructor and
	 * setOptional change it.
	 */
	boolean optional = false;
	String label;
	String value;
	String questionID;

	/**
	 * @param id
	 * @param active
	 * @param label
	 * @param value
	 * @param questionID
	 */
	public Option(int id, boolean active, String label, String value,
			String questionID) {
		super();
		this.id = id;
		this.active = active;
		this.label = label;
		this.value = value;
		this.questionID = questionID;
	}

	public Option(int id, boolean active, boolean other, String label, String value,
				  String questionID) {
		super();
		this.id = id;
		this.active = active;
		this.other = other;
		this.label = label;
		this.value = value;
		this.questionID = questionID;
	}

	/**
	 * @param id
	 * @param order
	 * @param active
	 * @param other - used for other options
	 * @param optional - used for optional options
	 * @param label
	 * @param value
	 * @param questionID
	 */
	public Option(int id, int order, boolean active, boolean other, boolean optional, String label, String value, String questionID){
		super();
		this.id = id;
		this.order = order;
		this.active = active;
		this.other = other;
		this.optional = optional;
		this.label = label;
		this.value = value;
		this.questionID = questionID;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isOther() {
		return other;
	}

	public void setOther(boolean other) {
		this.other = other;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}
	
	@Override
	public String toString() {
		// Sections are appended with no spaces or line breaks between them, so id 3 and order 1
		// come out as "id [3]order [1]".
		StringBuilder sb = new StringBuilder();
		sb.append("--------------------------");
		sb.append("-----    Option      -----");
		sb.append("--------------------------");
		sb.append(String.format("id [%s]", this.id));
		sb.append(String.format("order [%s]", this.order));
		sb.append(String.format("active [%s]", this.active));
		sb.append(String.format("isOther [%s]", this.other));
		sb.append(String.format("optional [%s]", this.optional));
		sb.append(String.format("label [%s]", this.label));
		sb.append(String.format("value [%s]", this.value));
		sb.append(String.format("questionID [%s]", this.questionID));
		
		return sb.toString();
		
	}
}
