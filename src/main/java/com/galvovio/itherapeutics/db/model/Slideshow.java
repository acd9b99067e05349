/*
 * Holds a slideshow's ID, name, active flag, date range and random flag, plus a list of banners
 * that is attached after construction through setBanners.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;
import java.util.Date;

public class Slideshow {

	String id;
	String name;
	boolean active;
	Date dateStart;
	Date dateEnd;
	boolean random;
	/**
	 * Stays null after either constructor until setBanners is called. getBanners returns the list
	 * itself, not a copy.
	 */
	ArrayList<Banner> banners;

	/**
	 * Leaves random false; use the six-argument constructor to set it.
	 */
	public Slideshow(String id, String name, boolean active, Date dateStart, Date dateEnd) {
		this.id = id;
		this.name = name;
		this.active = active;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
	}

	public Slideshow(String id, String name, boolean active, Date dateStart, Date dateEnd, boolean random) {
		this.id = id;
		this.name = name;
		this.active = active;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
		this.random = random;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public boolean isRandom() {
		return random;
	}

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}
}
