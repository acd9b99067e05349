/*
 * Holds one group record: several name forms, a type, location and site-count strings, a parent
 * company, a logo, a website, a flag saying whether stores were loaded, and a login and password
 * pair. Every value is fixed by the thirteen-argument constructor and read back through the
 * matching getter.
 */
package com.galvovio.itherapeutics.db.model;

public class Group {
	String id;
	String name;
	String nameIMS;
	String shortName;
	String type;
	String locationSites;
	/**
	 * Kept as a String rather than a number, so callers must parse it themselves; nothing here
	 * checks that it holds digits.
	 */
	String numSites;
	String parentCompany;
	String logo;
	String website;
	boolean storesLoaded;
	/**
	 * getLogin and getPassword return these values exactly as they were passed to the constructor;
	 * this class does no hashing or masking.
	 */
	String login;
	String password;

	public Group(String id, String name, String nameIMS, String shortName, String type, String locationSites,
			String numSites, String parentCompany, String logo, String website, boolean storesLoaded, String login,
			String password) {
		this.id = id;
		this.name = name;
		this.nameIMS = nameIMS;
		this.shortName = shortName;
		this.type = type;
		this.locationSites = locationSites;
		this.numSites = numSites;
		this.parentCompany = parentCompany;
		this.logo = logo;
		this.website = website;
		this.storesLoaded = storesLoaded;
		this.login = login;
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNameIMS() {
		return nameIMS;
	}

	public String getShortName() {
		return shortName;
	}

	public String getType() {
		return type;
	}

	public String getLocationSites() {
		return locationSites;
	}

	public String getNumSites() {
		return numSites;
	}

	public String getParentCompany() {
		return parentCompany;
	}

	public String getLogo() {
		return logo;
	}

	public String getWebsite() {
		return website;
	}

	public boolean isStoresLoaded() {
		return storesLoaded;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
