/*
 * Holds one version of email content tied to an email template by its int ID, with an active flag,
 * HTML and plain-text bodies, a creation Date and notes. The constructor sets all of them, and
 * they are read through getters.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class EmailContent {
	String id;
	int emailTemplateID;
	boolean active;
	String htmlContent;
	String textContent;
	/**
	 * dateCreated is supplied by the caller, not generated here.
	 */
	Date dateCreated;
	String notes;

	public EmailContent(String id, int emailTemplateID, boolean active, String htmlContent, String textContent,
			Date dateCreated, String notes) {
		this.id = id;
		this.emailTemplateID = emailTemplateID;
		this.active = active;
		this.htmlContent = htmlContent;
		this.textContent = textContent;
		this.dateCreated = dateCreated;
		this.notes = notes;
	}

	public String getId() {
		return id;
	}

	public int getEmailTemplateID() {
		return emailTemplateID;
	}

	public boolean isActive() {
		return active;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public String getTextContent() {
		return textContent;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public String getNotes() {
		return notes;
	}
}
