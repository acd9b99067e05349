/*
 * Holds one question with its text and type. Depending on which constructor built it, it also
 * carries either a list of options or its order, active, comment and mandatory settings. Options
 * are the only value that can be replaced after construction, through setOptions.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;

public class Question {

	int id;
	int order;
	String question;
	String type;
	boolean active;
	boolean hasComment;
	boolean mandatory;
	String commentLbl;
	ArrayList<Option> options;

	/**
	 * Leaves order at 0, leaves active, hasComment and mandatory false, and leaves commentLbl
	 * null.
	 */
	public Question(int id, String question, String type, ArrayList<Option> options) {
		this.id = id;
		this.question = question;
		this.type = type;
		this.options = options;
	}

	/**
	 * Leaves options null until setOptions is called, so getOptions returns null before then.
	 */
	public Question(int id, int order, String question, String type, boolean active, boolean hasComment, boolean mandatory, String commentLbl) {
		this.id = id;
		this.order = order;
		this.question = question;
		this.type = type;
		this.active = active;
		this.hasComment = hasComment;
		this.mandatory = mandatory;
		this.commentLbl = commentLbl;
	}

	public int getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}

	public String getQuestion() {
		return question;
	}

	public String getType() {
		return type;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isHasComment() {
		return hasComment;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getCommentLbl() {
		return commentLbl;
	}

	public ArrayList<Option> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Option> options) {
		this.options = options;
	}
}
