/*
 * Holds a sponsor record that ties a name to a course ID, a company ID and a brand ID, with an
 * active flag, a start date and an expire date. All values are set by the constructor and read
 * through getters.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class Sponsor {

	String id;
	String name;
	/**
	 * The three IDs are Strings and are not checked here against any other record.
	 */
	String courseId;
	String companyId;
	String brandId;
	boolean active;
	Date startDate;
	Date expire;

	public Sponsor(String id, String name, String courseId, String companyId, String brandId, boolean active, Date startDate, Date expire) {
		this.id = id;
		this.name = name;
		this.courseId = courseId;
		this.companyId = companyId;
		this.brandId = brandId;
		this.active = active;
		this.startDate = startDate;
		this.expire = expire;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getBrandId() {
		return brandId;
	}

	public boolean isActive() {
		return active;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getExpire() {
		return expire;
	}
}
