/*
 * Carries the sender's and recipient's email and name plus the referring user's ID, with no date
 * or ID of its own. All five strings are set in the constructor and read back unchanged through
 * getters.
 */
package com.galvovio.itherapeutics.db.model;

public class StatSiteReferral {

	String emailFrom;
	String nameFrom;
	String emailTo;
	String nameTo;
	String referrerUserID;

	public StatSiteReferral(String emailFrom, String nameFrom, String emailTo, String nameTo, String referrerUserID) {
		this.emailFrom = emailFrom;
		this.nameFrom = nameFrom;
		this.emailTo = emailTo;
		this.nameTo = nameTo;
		this.referrerUserID = referrerUserID;
	}

	public String getEmailFrom() {
		return emailFrom;
	}

	public String getNameFrom() {
		return nameFrom;
	}

	public String getEmailTo() {
		return emailTo;
	}

	public String getNameTo() {
		return nameTo;
	}

	public String getReferrerUserID() {
		return referrerUserID;
	}
}
