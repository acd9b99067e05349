/*
 * Records one history entry: an int id, the user's String id, when it happened, a type and the
 * record text, all set once.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class UIHistory {

	int id;
	/**
	 * userId is a String here, unlike the int user ids in TrainingRecord and
	 * TrainingFeedbackRecord.
	 */
	String userId;
	Date date;
	String type;
	String record;

	public UIHistory(int id, String userId, Date date, String type, String record) {
		this.id = id;
		this.userId = userId;
		this.date = date;
		this.type = type;
		this.record = record;
	}

	public int getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public Date getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getRecord() {
		return record;
	}
}
