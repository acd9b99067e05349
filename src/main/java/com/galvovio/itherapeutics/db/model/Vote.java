/*
 * Stores one user's answer to a question: the chosen option id plus an answer string, all fixed at
 * construction.
 */
package com.galvovio.itherapeutics.db.model;

public class Vote {

	String userID;
	int questionID;
	int optionID;
	/**
	 * Both optionID and answer are kept, and nothing here requires one or the other to be set.
	 */
	String answer;

	public Vote(String userID, int questionID, int optionID, String answer) {
		this.userID = userID;
		this.questionID = questionID;
		this.optionID = optionID;
		this.answer = answer;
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

	public String getAnswer() {
		return answer;
	}
}
