/*
 * Holds one account's data in memory: identifiers, credentials, dates, personal and professional
 * details, a location address, group and company links, access flags and an optional
 * LoyaltyAccount. Three constructors each fill a different subset of fields. Any field a
 * constructor leaves out keeps the Java default of null, false or 0 until a setter assigns it.
 * Many fields, such as accountID, userID, firstName, storeID and most loc fields, have getters but
 * no setters. Because the fields have package access, other classes in this package can still
 * write them directly. Stored values are kept as given, with no validation or copying.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class Account {
	/**
	 * accountID and userID are set only by the constructors, and all three constructors take them
	 * as their first two arguments.
	 */
	String accountID;
	String userID;
	String password;
	String passwordSalt;
	/**
	 * The Date fields hold the Date objects that were passed in, not copies, so a caller that
	 * later mutates one of those Dates also changes this account.
	 */
	Date passwordUpdated;
	Date validTo;
	Date joinDate;
	Date confirmDate;
	Date adminConfirm;
	Date reachedGold;
	String type;
	String userType;
	String status;
	String siteID;
	String username;
	String email;
	String title;
	String firstNameProper;
	String firstName;
	String middleName;
	String lastName;
	/**
	 * age is stored as text rather than as a number, so no numeric range is enforced here.
	 */
	String age;
	String profession;
	String professionOther;
	String professionName;
	String position;
	String postnominals;
	String regNumber;
	String mobileNumber;
	String comments;
	/**
	 * No constructor sets optIn or report, so both start as false until their setters are called.
	 */
	boolean optIn;
	boolean report;
	String storeID;
	boolean customStore;
	String locPhone;
	String locName;
	String locAddress1;
	String locAddress2;
	String locLocality1;
	String locLocality2;
	String locRegion;
	String locPostCode;
	String locCountry;
	String group;
	String groupID;
	String company;
	String associatedCompany;
	String companyID;
	String ownerGroupID;
	/**
	 * Only the second constructor or setAcl sets acl, so accounts built with the other
	 * constructors report 0.
	 */
	int acl;
	String externalID;
	String externalID2;
	String referSource;
	String referSourceRep;
	boolean dealAccess;
	boolean managerAccess;
	boolean supplierAccess;
	/**
	 * No constructor sets loyaltyAccount, so getLoyaltyAccount returns null until
	 * setLoyaltyAccount has been called.
	 */
	LoyaltyAccount loyaltyAccount;

	/**
	 * Fills the identity, name, contact, profession, store, location, group and type fields. It
	 * leaves company and companyID null and acl at 0. The parameter order differs from the field
	 * order (for example, username comes after lastName), so callers must match this signature
	 * position by position.
	 */
	public Account(String accountID, String userID, String password, Date validTo, Date joinDate, String firstName,
			String lastName, String username, String profession, String email, String storeID, String position,
			String professionOther, String locPhone, String locName, String locAddress1, String locAddress2,
			String locLocality1, String locLocality2, String locRegion, String locPostCode, String group,
			String groupID, boolean customStore, String type) {
		this.accountID = accountID;
		this.userID = userID;
		this.password = password;
		this.validTo = validTo;
		this.joinDate = joinDate;
		this.firstName = firstName;
		this.lastName = lastName;
		this.username = username;
		this.profession = profession;
		this.email = email;
		this.storeID = storeID;
		this.position = position;
		this.professionOther = professionOther;
		this.locPhone = locPhone;
		this.locName = locName;
		this.locAddress1 = locAddress1;
		this.locAddress2 = locAddress2;
		this.locLocality1 = locLocality1;
		this.locLocality2 = locLocality2;
		this.locRegion = locRegion;
		this.locPostCode = locPostCode;
		this.group = group;
		this.groupID = groupID;
		this.customStore = customStore;
		this.type = type;
	}

	/**
	 * Fills the company-related fields and acl, along with identity, name, email, position and
	 * type. storeID, profession and every loc field stay null, and customStore stays false.
	 */
	public Account(String accountID, String userID, String password, String firstName, String lastName, String email,
			String company, String companyID, String position, String type, int acl) {
		this.accountID = accountID;
		this.userID = userID;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.company = company;
		this.companyID = companyID;
		this.position = position;
		this.type = type;
		this.acl = acl;
	}

	/**
	 * Minimal form that sets only identity, store, name and profession. Here storeID comes before
	 * the names, unlike in the first constructor. type and email stay null, and acl stays 0.
	 */
	public Account(String accountID, String userID, String password, String storeID, String firstName, String lastName,
			String profession) {
		this.accountID = accountID;
		this.userID = userID;
		this.password = password;
		this.storeID = storeID;
		this.firstName = firstName;
		this.lastName = lastName;
		this.profession = profession;
	}

	public String getAccountID() {
		return accountID;
	}

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stores the string exactly as given. passwordSalt and passwordUpdated are separate fields,
	 * and this call does not change them.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordSalt() {
		return passwordSalt;
	}

	public void setPasswordSalt(String passwordSalt) {
		this.passwordSalt = passwordSalt;
	}

	public Date getPasswordUpdated() {
		return passwordUpdated;
	}

	public void setPasswordUpdated(Date passwordUpdated) {
		this.passwordUpdated = passwordUpdated;
	}

	public Date getValidTo() {
		return validTo;
	}

	public Date getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}

	public Date getConfirmDate() {
		return confirmDate;
	}

	public void setConfirmDate(Date confirmDate) {
		this.confirmDate = confirmDate;
	}

	public Date getAdminConfirm() {
		return adminConfirm;
	}

	public void setAdminConfirm(Date adminConfirm) {
		this.adminConfirm = adminConfirm;
	}

	public Date getReachedGold() {
		return reachedGold;
	}

	public void setReachedGold(Date reachedGold) {
		this.reachedGold = reachedGold;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getFirstNameProper() {
		return firstNameProper;
	}

	public void setFirstNameProper(String firstNameProper) {
		this.firstNameProper = firstNameProper;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getProfession() {
		return profession;
	}

	public String getProfessionOther() {
		return professionOther;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPostnominals() {
		return postnominals;
	}

	public void setPostnominals(String postnominals) {
		this.postnominals = postnominals;
	}

	public String getRegNumber() {
		return regNumber;
	}

	public void setRegNumber(String regNumber) {
		this.regNumber = regNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public boolean isOptIn() {
		return optIn;
	}

	public void setOptIn(boolean optIn) {
		this.optIn = optIn;
	}

	public boolean isReport() {
		return report;
	}

	public void setReport(boolean report) {
		this.report = report;
	}

	public String getStoreID() {
		return storeID;
	}

	public boolean isCustomStore() {
		return customStore;
	}

	public String getLocPhone() {
		return locPhone;
	}

	public String getLocName() {
		return locName;
	}

	public String getLocAddress1() {
		return locAddress1;
	}

	public String getLocAddress2() {
		return locAddress2;
	}

	public String getLocLocality1() {
		return locLocality1;
	}

	public String getLocLocality2() {
		return locLocality2;
	}

	public String getLocRegion() {
		return locRegion;
	}

	/**
	 * locRegion and locCountry are the only location fields with setters. No constructor sets
	 * locCountry, so it reads null until setLocCountry is called.
	 */
	public void setLocRegion(String locRegion) {
		this.locRegion = locRegion;
	}

	public String getLocPostCode() {
		return locPostCode;
	}

	public String getLocCountry() {
		return locCountry;
	}

	public void setLocCountry(String locCountry) {
		this.locCountry = locCountry;
	}

	public String getGroup() {
		return group;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getCompany() {
		return company;
	}

	public String getAssociatedCompany() {
		return associatedCompany;
	}

	public void setAssociatedCompany(String associatedCompany) {
		this.associatedCompany = associatedCompany;
	}

	public String getCompanyID() {
		return companyID;
	}

	public String getOwnerGroupID() {
		return ownerGroupID;
	}

	public int getAcl() {
		return acl;
	}

	public void setAcl(int acl) {
		this.acl = acl;
	}

	public String getExternalID() {
		return externalID;
	}

	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}

	public String getExternalID2() {
		return externalID2;
	}

	public void setExternalID2(String externalID2) {
		this.externalID2 = externalID2;
	}

	public String getReferSource() {
		return referSource;
	}

	public String getReferSourceRep() {
		return referSourceRep;
	}

	public boolean isDealAccess() {
		return dealAccess;
	}

	public void setDealAccess(boolean dealAccess) {
		this.dealAccess = dealAccess;
	}

	public boolean isManagerAccess() {
		return managerAccess;
	}

	public void setManagerAccess(boolean managerAccess) {
		this.managerAccess = managerAccess;
	}

	public boolean isSupplierAccess() {
		return supplierAccess;
	}

	public void setSupplierAccess(boolean supplierAccess) {
		this.supplierAccess = supplierAccess;
	}

	public LoyaltyAccount getLoyaltyAccount() {
		return loyaltyAccount;
	}

	public void setLoyaltyAccount(LoyaltyAccount loyaltyAccount) {
		this.loyaltyAccount = loyaltyAccount;
	}

	/**
	 * Returns the same userID field as getUserID; no separate field sits behind this name.
	 */
	public String getBreezeUserID() {
		return userID;
	}
}
