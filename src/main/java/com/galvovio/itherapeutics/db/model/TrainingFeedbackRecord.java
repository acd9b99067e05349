/*
 * Carries one feedback response tied to a transcript, an interaction, a course and a user, all
 * fixed at construction.
 */
package com.galvovio.itherapeutics.db.model;

public class TrainingFeedbackRecord {

	int transcriptID;
	int interactionID;
	int courseID;
	int userID;
	/**
	 * dateCreated keeps the text the caller passed and is never parsed into a date, so sorting or
	 * comparing by it follows the string's own format.
	 */
	String dateCreated;
	String response;

	public TrainingFeedbackRecord(int transcriptID, int interactionID, int courseID, int userID, String dateCreated, String response) {
		this.transcriptID = transcriptID;
		this.interactionID = interactionID;
		this.courseID = courseID;
		this.userID = userID;
		this.dateCreated = dateCreated;
		this.response = response;
	}

	public int getTranscriptID() {
		return transcriptID;
	}

	public int getInteractionID() {
		return interactionID;
	}

	public int getCourseID() {
		return courseID;
	}

	public int getUserID() {
		return userID;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getResponse() {
		return response;
	}
}
