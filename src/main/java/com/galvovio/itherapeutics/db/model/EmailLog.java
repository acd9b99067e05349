/*
 * Holds a single email log entry that starts empty and is filled through setters: the email's ID,
 * the sender, the recipient and notes. Each String field is null until its setter runs.
 */
package com.galvovio.itherapeutics.db.model;

public class EmailLog {
	String emailID;
	String sentFrom;
	String sendTo;
	String notes;

	public EmailLog() {
	}

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getSentFrom() {
		return sentFrom;
	}

	public void setSentFrom(String sentFrom) {
		this.sentFrom = sentFrom;
	}

	public String getSendTo() {
		return sendTo;
	}

	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
