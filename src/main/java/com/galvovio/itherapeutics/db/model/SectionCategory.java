/*
 * Holds one category that belongs to a section: an active flag, the category name and code, the
 * parent section ID and a sort order.
 */
package com.galvovio.itherapeutics.db.model;

public class SectionCategory {

	boolean active;
	String category;
	String categoryCode;
	String sectionID;
	/**
	 * Stored as given. This class does no sorting, so ordering by this value is left to callers.
	 */
	int order;

	public SectionCategory(boolean active, String category, String categoryCode, String sectionID, int order) {
		this.active = active;
		this.category = category;
		this.categoryCode = categoryCode;
		this.sectionID = sectionID;
		this.order = order;
	}

	public boolean isActive() {
		return active;
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getSectionID() {
		return sectionID;
	}

	public int getOrder() {
		return order;
	}
}
