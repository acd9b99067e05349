/*
 * Holds a string id paired with a fieldForceName. Both come from the constructor and can be
 * replaced with setters, and toString joins them for logging.
 */
package com.galvovio.itherapeutics.db.model;

/**
 * class used to store
 * the refer search
 * source information
 */
public class ReferSource {
	
	String id;
	String fieldForceName;
	
	/**
	 * @param id
	 * @param fieldForceName
	 */
	public ReferSource(String id, String fieldForceName) {
		super();
		this.id = id;
		this.fieldForceName = fieldForceName;
	}

	@Override
	public String toString() {
		// The parts are joined with no separator, so id "7" and name "North" give "id
		// [7]fieldForceName [North]".
		StringBuilder sb = new StringBuilder();		
		sb.append(String.format("id [%s]", this.id));
		sb.append(String.format("fieldForceName [%s]", this.fieldForceName));
		return sb.toString();
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFieldForceName() {
		return fieldForceName;
	}
	public void setFieldForceName(String fieldForceName) {
		this.fieldForceName = fieldForceName;
	}

}
