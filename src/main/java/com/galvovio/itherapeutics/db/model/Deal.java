/*
 * Holds one deal: an active flag, a numeric company ID, begin and expiry dates, a code, long and
 * short descriptions, details, promo text, products, two image names and a contact email. The
 * single constructor sets everything, which is then read through getters; there are no setters.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class Deal {
	String id;
	boolean active;
	/**
	 * companyID is an int here, while other model classes such as Brand keep company IDs as
	 * Strings, so callers may need to convert between the two.
	 */
	int companyID;
	/**
	 * The constructor takes dateExpire before dateBegin, and swapping the two at a call site would
	 * still compile.
	 */
	Date dateExpire;
	Date dateBegin;
	String code;
	String description;
	String shortDesc;
	String details;
	String promo;
	String products;
	String image1;
	String image2;
	String contactEmail;

	public Deal(String id, boolean active, int companyID, Date dateExpire, Date dateBegin, String code,
			String description, String shortDesc, String details, String promo, String products, String image1,
			String image2, String contactEmail) {
		this.id = id;
		this.active = active;
		this.companyID = companyID;
		this.dateExpire = dateExpire;
		this.dateBegin = dateBegin;
		this.code = code;
		this.description = description;
		this.shortDesc = shortDesc;
		this.details = details;
		this.promo = promo;
		this.products = products;
		this.image1 = image1;
		this.image2 = image2;
		this.contactEmail = contactEmail;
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

	public Date getDateExpire() {
		return dateExpire;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public String getDetails() {
		return details;
	}

	public String getPromo() {
		return promo;
	}

	public String getProducts() {
		return products;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getContactEmail() {
		return contactEmail;
	}
}
