/*
 * Holds a customer's status, email, title, name, age, postal address, phone, mobile and fax
 * numbers, marketing opt-in, preferred contact method and registration type. Unlike most model
 * classes here, it has only a no-argument constructor. An instance therefore starts empty and is
 * filled through setters one field at a time. Until a setter runs, each String field reads as null
 * and optIn reads as false. No setter validates or transforms its argument.
 */
package com.galvovio.itherapeutics.db.model;

public class Customer {
	String status;
	String email;
	String title;
	String firstName;
	String lastName;
	/**
	 * age is kept as a String, so no numeric range applies.
	 */
	String age;
	String locAddress1;
	String locAddress2;
	/**
	 * This class keeps a single locality field, where Account keeps two.
	 */
	String locLocality1;
	String locRegion;
	String locPostCode;
	String locCountry;
	/**
	 * Holds the phone number, separate from mobileNumber and faxNumber. Bean-style access uses the
	 * getPhoneNunber and setPhoneNunber names exactly as written.
	 */
	String phoneNunber;
	String mobileNumber;
	String faxNumber;
	boolean optIn;
	/**
	 * preferredMethod and regType are free text, and this class enforces no set of allowed values
	 * for them.
	 */
	String preferredMethod;
	String regType;

	public Customer() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getLocAddress1() {
		return locAddress1;
	}

	public void setLocAddress1(String locAddress1) {
		this.locAddress1 = locAddress1;
	}

	public String getLocAddress2() {
		return locAddress2;
	}

	public void setLocAddress2(String locAddress2) {
		this.locAddress2 = locAddress2;
	}

	public String getLocLocality1() {
		return locLocality1;
	}

	public void setLocLocality1(String locLocality1) {
		this.locLocality1 = locLocality1;
	}

	public String getLocRegion() {
		return locRegion;
	}

	public void setLocRegion(String locRegion) {
		this.locRegion = locRegion;
	}

	public String getLocPostCode() {
		return locPostCode;
	}

	public void setLocPostCode(String locPostCode) {
		this.locPostCode = locPostCode;
	}

	public String getLocCountry() {
		return locCountry;
	}

	public void setLocCountry(String locCountry) {
		this.locCountry = locCountry;
	}

	public String getPhoneNunber() {
		return phoneNunber;
	}

	public void setPhoneNunber(String phoneNunber) {
		this.phoneNunber = phoneNunber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public boolean isOptIn() {
		return optIn;
	}

	public void setOptIn(boolean optIn) {
		this.optIn = optIn;
	}

	public String getPreferredMethod() {
		return preferredMethod;
	}

	public void setPreferredMethod(String preferredMethod) {
		this.preferredMethod = preferredMethod;
	}

	public String getRegType() {
		return regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}
}
