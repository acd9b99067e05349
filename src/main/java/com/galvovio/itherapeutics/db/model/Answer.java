/*
 * Records one user's answer to a question: the user, the question ID, an optional option ID, a
 * free-text value and comments.
 */
package com.galvovio.itherapeutics.db.model;

public class Answer {
	String userID;
	int questionID;
	int optionID;
	String value;
	String comments;

	public Answer(String userID, int questionID, int optionID, String value, String comments) {
		this.userID = userID;
		this.questionID = questionID;
		this.optionID = optionID;
		this.value = value;
		this.comments = comments;
	}

	/**
	 * Leaves optionID unset, so getOptionID returns 0 for answers built with this constructor.
	 */
	public Answer(String userID, int questionID, String value, String comments) {
		this.userID = userID;
		this.questionID = questionID;
		this.value = value;
		this.comments = comments;
	}

	public String getUserID() {
		return userID;
	}

	public int getQuestionID() {
		return questionID;
	}

	public int getOptionID() {
		return optionID;
	}

	public String getValue() {
		return value;
	}

	public String getComments() {
		return comments;
	}
}
