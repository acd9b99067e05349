package com.galvovio.itherapeutics.db.model;

/**
 * class used to store
 * and track the page hits
 */
public class PageStats extends Stats {

	/**
	 * @param type - the stats type (page)
	 * @param page - the page name
	 * @param specific - extra information that relates specifically to the type of page
	 * @param userID - the user ID
	 * @param sessionID - the session ID
	 */
	public PageStats(String type, String page, String specific, String userID, String sessionID) {
		// type, page, userID and sessionID are not declared here, so they must be inherited from
		// Stats.
		super();
		this.type = type;
		this.page = page;
		this.specific = specific;
		this.userID = userID;
		this.sessionID = sessionID;
	}

	/**
	 * This is the only field PageStats adds to Stats.
	 */
	String specific;
	
	public String getSpecific() {
		return specific;
	}

	public void setSpecific(String specific) {
		this.specific = specific;
	}
	
}
