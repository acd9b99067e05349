/*
 * Holds one advertising sponsor record: an active flag, a display name, an image and a link, start
 * and end Dates, contact details for the sponsoring company, a cost and comments. The single
 * constructor sets every field, which is then read through getters; there are no setters.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class AdSponsor {
	String id;
	boolean active;
	String name;
	String image;
	String link;
	/**
	 * startDate and endDate hold the passed Date objects themselves, and nothing here checks that
	 * the start precedes the end.
	 */
	Date startDate;
	Date endDate;
	String company;
	String contactName;
	String email;
	String phone;
	String mobile;
	/**
	 * cost is stored as a String, so any arithmetic on it requires the caller to parse it first.
	 */
	String cost;
	String comments;

	public AdSponsor(String id, boolean active, String name, String image, String link, Date startDate, Date endDate,
			String company, String contactName, String email, String phone, String mobile, String cost, String comments) {
		this.id = id;
		this.active = active;
		this.name = name;
		this.image = image;
		this.link = link;
		this.startDate = startDate;
		this.endDate = endDate;
		this.company = company;
		this.contactName = contactName;
		this.email = email;
		this.phone = phone;
		this.mobile = mobile;
		this.cost = cost;
		this.comments = comments;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getCompany() {
		return company;
	}

	public String getContactName() {
		return contactName;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCost() {
		return cost;
	}

	public String getComments() {
		return comments;
	}
}
