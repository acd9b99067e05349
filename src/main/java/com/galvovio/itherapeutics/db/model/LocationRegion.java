/*
 * Holds a location region's ID, full name and short name, set once by the constructor and exposed
 * through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class LocationRegion {

	String id;
	String name;
	String shortName;

	public LocationRegion(String id, String name, String shortName) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}
}
