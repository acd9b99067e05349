/*
 * Holds one special offer: a company ID, begin and expiry dates, a code, a voucher file, two
 * images, several text fields (desc, promo, details, products, shortDesc) and an active flag. All
 * fourteen values are set by the constructor and read through getters. Nothing checks the dates
 * against each other or against the current time.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class SpecialOffer {

	String id;
	boolean active;
	int companyID;
	Date dateBegin;
	Date dateExpire;
	String code;
	String voucherFile;
	String image1;
	String image2;
	String desc;
	String promo;
	String details;
	/**
	 * A single String rather than a list of Product objects; this class does no parsing of it.
	 */
	String products;
	String shortDesc;

	/**
	 * Takes eleven String parameters, several of them adjacent, so the argument order must match
	 * the declaration exactly.
	 */
	public SpecialOffer(String id, boolean active, int companyID, Date dateBegin, Date dateExpire, String code, String voucherFile, String image1, String image2, String desc, String promo, String details, String products, String shortDesc) {
		this.id = id;
		this.active = active;
		this.companyID = companyID;
		this.dateBegin = dateBegin;
		this.dateExpire = dateExpire;
		this.code = code;
		this.voucherFile = voucherFile;
		this.image1 = image1;
		this.image2 = image2;
		this.desc = desc;
		this.promo = promo;
		this.details = details;
		this.products = products;
		this.shortDesc = shortDesc;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public int getCompanyID() {
		return companyID;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public Date getDateExpire() {
		return dateExpire;
	}

	public String getCode() {
		return code;
	}

	public String getVoucherFile() {
		return voucherFile;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getDesc() {
		return desc;
	}

	public String getPromo() {
		return promo;
	}

	public String getDetails() {
		return details;
	}

	public String getProducts() {
		return products;
	}

	public String getShortDesc() {
		return shortDesc;
	}
}
