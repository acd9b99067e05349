/*
 * Describes a points adjustment for one module: an active flag, a date range, an expired flag,
 * minimum and maximum bounds, and a points value. Nothing is computed here; each value is stored
 * as it was passed to the constructor.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class ModulePointsAdjust {

	String id;
	boolean active;
	String moduleID;
	Date dateFrom;
	Date dateTo;
	/**
	 * Held separately from dateTo. This class never derives it from the dates, so the two can
	 * disagree.
	 */
	boolean expired;
	int modMin;
	int modMax;
	int points;

	public ModulePointsAdjust(String id, boolean active, String moduleID, Date dateFrom, Date dateTo, boolean expired, int modMin, int modMax, int points) {
		this.id = id;
		this.active = active;
		this.moduleID = moduleID;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.expired = expired;
		this.modMin = modMin;
		this.modMax = modMax;
		this.points = points;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public String getModuleID() {
		return moduleID;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public boolean isExpired() {
		return expired;
	}

	public int getModMin() {
		return modMin;
	}

	public int getModMax() {
		return modMax;
	}

	public int getPoints() {
		return points;
	}
}
