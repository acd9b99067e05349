/*
 * Holds an invoice plan for one module: an active flag, plan start and end dates, a base points
 * value, two tier point values and the date tier 1 expired. All values are set in the constructor
 * and read through getters.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class InvoicePlan {

	String id;
	String moduleID;
	boolean active;
	Date planStart;
	Date planEnd;
	int points;
	int pointsTier1;
	int pointsTier2;
	/**
	 * Stored as given. Nothing in this class compares it with planStart or planEnd, so callers
	 * decide which points value applies. The Date getters return the stored objects themselves.
	 */
	Date tier1Expired;

	public InvoicePlan(String id, String moduleID, boolean active, Date planStart, Date planEnd, int points, int pointsTier1, int pointsTier2, Date tier1Expired) {
		this.id = id;
		this.moduleID = moduleID;
		this.active = active;
		this.planStart = planStart;
		this.planEnd = planEnd;
		this.points = points;
		this.pointsTier1 = pointsTier1;
		this.pointsTier2 = pointsTier2;
		this.tier1Expired = tier1Expired;
	}

	public String getId() {
		return id;
	}

	public String getModuleID() {
		return moduleID;
	}

	public boolean isActive() {
		return active;
	}

	public Date getPlanStart() {
		return planStart;
	}

	public Date getPlanEnd() {
		return planEnd;
	}

	public int getPoints() {
		return points;
	}

	public int getPointsTier1() {
		return pointsTier1;
	}

	public int getPointsTier2() {
		return pointsTier2;
	}

	public Date getTier1Expired() {
		return tier1Expired;
	}
}
