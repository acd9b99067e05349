/*
 * Pairs a location type ID with its name; both are set once in the constructor.
 */
package com.galvovio.itherapeutics.db.model;

public class LocationType {

	String id;
	String name;

	public LocationType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
