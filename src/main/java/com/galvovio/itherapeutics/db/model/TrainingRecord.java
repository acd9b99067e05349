/*
 * Holds one transcript row and, at construction, turns its one-letter status into the numeric
 * statusID.
 */
package com.galvovio.itherapeutics.db.model;

public class TrainingRecord {

	int transcriptID;
	int userID;
	int courseID;
	String dateCreated;
	String status;
	/**
	 * statusID is not a constructor argument and has no setter; it is only ever derived from
	 * status below.
	 */
	int statusID;
	int score;
	int moduleType;

	public TrainingRecord(int transcriptID, int userID, int courseID, String dateCreated, String status, int score, int moduleType) {
		this.transcriptID = transcriptID;
		this.userID = userID;
		this.courseID = courseID;
		this.dateCreated = dateCreated;
		this.status = status;
		this.score = score;
		this.moduleType = moduleType;
		// StatusID as TrainingDAO reads it: 1 passed, 2 failed, 3 review, 4 incomplete, 5 not attempted, 6 complete
		if ("P".equals(status)) this.statusID = 1;
		if ("F".equals(status)) this.statusID = 2;
		if ("R".equals(status)) this.statusID = 3;
		if ("I".equals(status)) this.statusID = 4;
		if ("N".equals(status)) this.statusID = 5;
		if ("C".equals(status)) this.statusID = 6;
	}

	public int getTranscriptID() {
		return transcriptID;
	}

	public int getUserID() {
		return userID;
	}

	public int getCourseID() {
		return courseID;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getStatus() {
		return status;
	}

	public int getStatusID() {
		return statusID;
	}

	public int getScore() {
		return score;
	}

	public int getModuleType() {
		return moduleType;
	}
}
