/*
 * Holds one company record as a mutable bean: identity and names, type, registration numbers, a
 * parent company reference, web and colour settings, sponsor details, page content, a billing flag
 * and contract terms. The thirteen-argument constructor sets only the core profile fields. The
 * sponsor, sponsor banner and contract fields keep their defaults and are filled through setters.
 * Getters and setters do no checks, and toString prints every field.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class Company {
	/**
	 * These fields have package access, so classes in this package may read and write them without
	 * the setters.
	 */
	String id;
	boolean active;
	String name;
	String nameFull;
	String type;
	String regNumber1;
	String regNumber2;
	/**
	 * parentCompany is a String held as given. This class does not check that it names another
	 * company and keeps no link to a Company object.
	 */
	String parentCompany;
	String sponsorBannerLink;
	String breezeGroupId;
	String website;
	String color;
	/**
	 * sponsor, sponsorLink, sponsorLogo and sponsorBannerLink are set only by setters, so after
	 * either constructor they read false or null.
	 */
	boolean sponsor;
	String sponsorLink;
	String sponsorLogo;
	String pageContent;
	boolean feePerActivity;
	/**
	 * The explicit null and 0 initialisers match the Java defaults, so contract data reads as
	 * absent until a setter runs. java.util.Date is mutable and the getters return the stored
	 * object.
	 */
	Date contractSigned = null;
	Date contractStart = null;
	Date contractEnd = null;
	String completionType = null;
	/**
	 * The cap and amount fields are int, so an unset value reads 0 and cannot be told apart from a
	 * real zero. No range is checked, so negative values are kept.
	 */
	int completionCap = 0;
	int amountPrepaid = 0;
	int amountCap = 0;
	String contractNotes = null;
	
	/**
	 * Leaves every field at its default: strings and dates null, booleans false, ints 0.
	 */
	public Company() {
	}
	
	/**
	 * The argument order does not follow the field order: type, active and feePerActivity come
	 * right after id, and name comes after breezeGroupId. The two booleans sit side by side, so
	 * swapping them compiles without error.
	 */
	public Company(String id,
				   String type, boolean active, boolean feePerActivity, String breezeGroupId, String name,
				   String website, String color, String pageContent,
				   String nameFull, String regNumber1, String regNumber2,
				   String parentCompany) {
		this.id = id;
		this.type = type;
		this.active = active;
		this.feePerActivity = feePerActivity;
		this.breezeGroupId = breezeGroupId;
		this.name = name;
		this.website = website;
		this.color = color;
		this.pageContent = pageContent;
		this.nameFull = nameFull;
		this.regNumber1 = regNumber1;
		this.regNumber2 = regNumber2;
		this.parentCompany = parentCompany;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getBreezeGroupId() {
		return breezeGroupId;
	}
	public void setBreezeGroupId(String breezeGroupId) {
		this.breezeGroupId = breezeGroupId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getPageContent() {
		return pageContent;
	}
	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
	public String getNameFull() {
		return nameFull;
	}
	public void setNameFull(String nameFull) {
		this.nameFull = nameFull;
	}
	public String getRegNumber1() {
		return regNumber1;
	}
	public void setRegNumber1(String regNumber1) {
		this.regNumber1 = regNumber1;
	}
	public String getRegNumber2() {
		return regNumber2;
	}
	public void setRegNumber2(String regNumber2) {
		this.regNumber2 = regNumber2;
	}
	public String getParentCompany() {
		return parentCompany;
	}
	public void setParentCompany(String parentCompany) {
		this.parentCompany = parentCompany;
	}
	public String getSponsorBannerLink() {
		return sponsorBannerLink;
	}

	public void setSponsorBannerLink(String sponsorBannerLink) {
		this.sponsorBannerLink = sponsorBannerLink;
	}
	public boolean isFeePerActivity() {
		return feePerActivity;
	}
	public void setFeePerActivity(boolean feePerActivity) {
		this.feePerActivity = feePerActivity;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isSponsor() {
		return sponsor;
	}
	public void setSponsor(boolean sponsor) {
		this.sponsor = sponsor;
	}

	public String getSponsorLink() {
		return sponsorLink;
	}

	public void setSponsorLink(String sponsorLink) {
		this.sponsorLink = sponsorLink;
	}

	public String getSponsorLogo() {
		return sponsorLogo;
	}

	public void setSponsorLogo(String sponsorLogo) {
		this.sponsorLogo = sponsorLogo;
	}

	public Date getContractSigned() {
		return contractSigned;
	}

	public void setContractSigned(Date contractSigned) {
		this.contractSigned = contractSigned;
	}

	public Date getContractStart() {
		return contractStart;
	}

	public void setContractStart(Date contractStart) {
		this.contractStart = contractStart;
	}

	public Date getContractEnd() {
		return contractEnd;
	}

	public void setContractEnd(Date contractEnd) {
		this.contractEnd = contractEnd;
	}

	public String getCompletionType() {
		return completionType;
	}

	public void setCompletionType(String completionType) {
		this.completionType = completionType;
	}

	public int getCompletionCap() {
		return completionCap;
	}

	public void setCompletionCap(int completionCap) {
		this.completionCap = completionCap;
	}

	public int getAmountPrepaid() {
		return amountPrepaid;
	}

	public void setAmountPrepaid(int amountPrepaid) {
		this.amountPrepaid = amountPrepaid;
	}

	public int getAmountCap() {
		return amountCap;
	}

	public void setAmountCap(int amountCap) {
		this.amountCap = amountCap;
	}

	public String getContractNotes() {
		return contractNotes;
	}

	public void setContractNotes(String contractNotes) {
		this.contractNotes = contractNotes;
	}

	@Override
	public String toString() {
		// Prints unset strings and dates as null and unset ints as 0.
		return "Company{" +
				"id=" + id +
				", active=" + active +
				", name=" + name +
				", nameFull=" + nameFull +
				", type=" + type +
				", regNumber1=" + regNumber1 +
				", regNumber2=" + regNumber2 +
				", parentCompany=" + parentCompany +
				", breezeGroupId=" + breezeGroupId +
				", website=" + website +
				", color=" + color +
				", sponsor=" + sponsor +
				", sponsorLink=" + sponsorLink +
				", sponsorLogo=" + sponsorLogo +
				", sponsorBannerLink=" + sponsorBannerLink +
				", pageContent=" + pageContent +
				", feePerActivity=" + feePerActivity +
				", contractSigned=" + contractSigned +
				", contractStart=" + contractStart +
				", contractEnd=" + contractEnd +
				", completionType=" + completionType +
				", completionCap=" + completionCap +
				", amountPrepaid=" + amountPrepaid +
				", amountCap=" + amountCap +
				", contractNotes=" + contractNotes +
				'}';
	}
}
