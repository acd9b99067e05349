/*
 * Holds one store's identity, group, postal address, phone and fax numbers, type, staff count and
 * access code. The constructor sets all of them at once and the getters read them back. There are
 * no setters, so the values change only through the package-private fields, from code in the same
 * package.
 */
package com.galvovio.itherapeutics.db.model;

public class Store {

	String id;
	String name;
	String codeIMS;
	String groupID;
	String groupName;
	String address1;
	String address2;
	String locality1;
	String locality2;
	String region;
	String postcode;
	String country;
	String phoneNumber;
	String faxNumber;
	String type;
	/**
	 * A plain int cannot be null, so a missing staff count has to arrive as a number such as 0.
	 */
	int numStaff;
	String accessCode;

	/**
	 * Takes all seventeen values by position, sixteen of them adjacent Strings, so swapping two
	 * arguments at a call site still compiles. Nothing is checked or trimmed, and a null is kept
	 * as given.
	 */
	public Store(String id, String name, String codeIMS, String groupID, String groupName, String address1, String address2, String locality1, String locality2, String region, String postcode, String country, String phoneNumber, String faxNumber, String type, int numStaff, String accessCode) {
		this.id = id;
		this.name = name;
		this.codeIMS = codeIMS;
		this.groupID = groupID;
		this.groupName = groupName;
		this.address1 = address1;
		this.address2 = address2;
		this.locality1 = locality1;
		this.locality2 = locality2;
		this.region = region;
		this.postcode = postcode;
		this.country = country;
		this.phoneNumber = phoneNumber;
		this.faxNumber = faxNumber;
		this.type = type;
		this.numStaff = numStaff;
		this.accessCode = accessCode;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCodeIMS() {
		return codeIMS;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getLocality1() {
		return locality1;
	}

	public String getLocality2() {
		return locality2;
	}

	public String getRegion() {
		return region;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCountry() {
		return country;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public String getType() {
		return type;
	}

	public int getNumStaff() {
		return numStaff;
	}

	public String getAccessCode() {
		return accessCode;
	}
}
