/*
 * Holds one email template record: a sender, a subject line, separate header and footer strings
 * for HTML and plain-text bodies, tracking fields, a type, a description and a site ID. Values
 * enter only through the constructor and are read back through getters. There are no setters, but
 * the package-private fields can still be written by code in the same package.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class EmailTemplate {
	String id;
	String siteID;
	boolean active;
	String type;
	String description;
	String trackingCode;
	String trackingSite;
	String emailSender;
	String subjectLine;
	String htmlHeader;
	String htmlFooter;
	String textHeader;
	String textFooter;
	Date dateCreated;

	/**
	 * Takes fourteen positional arguments, eleven of them String. Swapping two String arguments
	 * still compiles and quietly stores values under the wrong getters. Nothing is checked for
	 * null.
	 */
	public EmailTemplate(String id, String siteID, boolean active, String type, String description,
			String trackingCode, String trackingSite, String emailSender, String subjectLine, String htmlHeader,
			String htmlFooter, String textHeader, String textFooter, Date dateCreated) {
		this.id = id;
		this.siteID = siteID;
		this.active = active;
		this.type = type;
		this.description = description;
		this.trackingCode = trackingCode;
		this.trackingSite = trackingSite;
		this.emailSender = emailSender;
		this.subjectLine = subjectLine;
		this.htmlHeader = htmlHeader;
		this.htmlFooter = htmlFooter;
		this.textHeader = textHeader;
		this.textFooter = textFooter;
		this.dateCreated = dateCreated;
	}

	public String getId() {
		return id;
	}

	public String getSiteID() {
		return siteID;
	}

	public boolean isActive() {
		return active;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	public String getTrackingSite() {
		return trackingSite;
	}

	public String getEmailSender() {
		return emailSender;
	}

	public String getSubjectLine() {
		return subjectLine;
	}

	public String getHtmlHeader() {
		return htmlHeader;
	}

	public String getHtmlFooter() {
		return htmlFooter;
	}

	public String getTextHeader() {
		return textHeader;
	}

	public String getTextFooter() {
		return textFooter;
	}

	public Date getDateCreated() {
		return dateCreated;
	}
}
