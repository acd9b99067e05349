/*
 * Holds one company user: an ID for the record, the company ID, a broker ID and a separate breeze
 * user ID, plus login email and password, name, country, region, position, company name and an
 * admin value. All thirteen fields are passed to the single constructor and exposed through
 * getters only.
 */
package com.galvovio.itherapeutics.db.model;

public class CompanyUser {
	String id;
	String companyId;
	String brokerId;
	String breezeUserId;
	String email;
	/**
	 * The password is kept exactly as supplied to the constructor, and this class applies no
	 * hashing or masking to it.
	 */
	String password;
	String firstName;
	String lastName;
	String country;
	String region;
	String position;
	String company;
	/**
	 * admin is an int rather than a boolean, so getAdmin returns whatever number the caller passed
	 * in.
	 */
	int admin;

	public CompanyUser(String id, String companyId, String brokerId, String breezeUserId, String email,
			String password, String firstName, String lastName, String country, String region, String position,
			String company, int admin) {
		this.id = id;
		this.companyId = companyId;
		this.brokerId = brokerId;
		this.breezeUserId = breezeUserId;
		this.email = email;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.country = country;
		this.region = region;
		this.position = position;
		this.company = company;
		this.admin = admin;
	}

	public String getId() {
		return id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getBrokerId() {
		return brokerId;
	}

	public String getBreezeUserId() {
		return breezeUserId;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCountry() {
		return country;
	}

	public String getRegion() {
		return region;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public int getAdmin() {
		return admin;
	}
}
