/*
 * Records one tracked event as text fields: its type, page, module, user, session and an extra
 * identifier. Four constructors fill growing subsets of these fields and leave the rest null, and
 * setters can fill any field afterwards.
 */
package com.galvovio.itherapeutics.db.model;

public class Stats {

	String	type;
	String	page;
	String	moduleID;
	String	userID;
	String sessionID;
	String uIdentifier;

	/**
	 * Leaves every field null, for callers that fill it through setters.
	 */
	public Stats() {}
	
	
public Stats(String type, String page, String moduleID, String userID) {
		super();
		this.type = type;
		this.page = page;
		this.moduleID = moduleID;
		this.userID = userID;
	}

	/**
	 * sessionID is the fifth argument here; uIdentifier stays null.
	 */
	public Stats(String type, String page, String moduleID, String userID, String sessionID) {
		super();
		this.type = type;
		this.page = page;
		this.moduleID = moduleID;
		this.userID = userID;
		this.sessionID = sessionID;
	}
	
	
	/**
	 * The argument order differs from the five-argument form: uIdentifier comes fifth and
	 * sessionID sixth. Because both are strings, swapping them still compiles and stores each
	 * value in the other field.
	 */
	public Stats(String type, String page, String moduleID, String userID, String uIdentifier, String sessionID) {
		super();
		this.type = type;
		this.page = page;
		this.moduleID = moduleID;
		this.userID = userID;
		this.sessionID = sessionID;
		this.uIdentifier = uIdentifier; 
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getModuleID() {
		return moduleID;
	}

	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}


	public String getSessionID() {
		return sessionID;
	}


	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}


	public String getuIdentifier() {
		return uIdentifier;
	}


	public void setuIdentifier(String uIdentifier) {
		this.uIdentifier = uIdentifier;
	}


	/**
	 * Appends the six labelled fields back to back with no separator, e.g. type [a]page [b], and
	 * prints null for any unset field.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder(); 
		
		sb.append(String.format ("type [%s]", type));
		sb.append(String.format ("page [%s]", page));
		sb.append(String.format ("moduleID [%s]", moduleID));
		sb.append(String.format ("userID [%s]", userID));
		sb.append(String.format ("uIdentifier [%s]", uIdentifier));
		sb.append(String.format ("sessionID [%s]", sessionID));
		
		return sb.toString();

	}
	
	
}
