/*
 * Holds a brand with its ID, name, owning company ID, a search string, a field force name, a
 * division and an active flag, all set by the constructor.
 */
package com.galvovio.itherapeutics.db.model;

public class Brand {
	String id;
	String name;
	String companyID;
	String search;
	String fieldForceName;
	String division;
	boolean active;
	/**
	 * companyName is not a constructor argument and stays null until setCompanyName is called. It
	 * is the only field with a setter.
	 */
	String companyName;

	public Brand(String id, String name, String companyID, String search, String fieldForceName, String division,
			boolean active) {
		this.id = id;
		this.name = name;
		this.companyID = companyID;
		this.search = search;
		this.fieldForceName = fieldForceName;
		this.division = division;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCompanyID() {
		return companyID;
	}

	public String getSearch() {
		return search;
	}

	public String getFieldForceName() {
		return fieldForceName;
	}

	public String getDivision() {
		return division;
	}

	public boolean isActive() {
		return active;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
