/*
 * Holds one travel offer's id, active flag, type, texts, file reference and date range, all fixed
 * by the constructor.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class TravelOffer {

	int id;
	/**
	 * active is stored apart from dateStart and dateEnd. Nothing here checks whether the current
	 * time falls between those dates, so the flag and the range may disagree.
	 */
	boolean active;
	int typeID;
	String desc;
	String details;
	String file;
	Date dateStart;
	Date dateEnd;

	public TravelOffer(int id, boolean active, int typeID, String desc, String details, String file, Date dateStart, Date dateEnd) {
		this.id = id;
		this.active = active;
		this.typeID = typeID;
		this.desc = desc;
		this.details = details;
		this.file = file;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
	}

	public int getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public int getTypeID() {
		return typeID;
	}

	public String getDesc() {
		return desc;
	}

	public String getDetails() {
		return details;
	}

	public String getFile() {
		return file;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}
}
