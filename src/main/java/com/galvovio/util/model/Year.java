/*
 * Holds a year's id and display name, both strings, set by the constructor and read through the
 * getters.
 */
package com.galvovio.util.model;

public class Year {

	String id;
	String name;

	public Year(String id, String name) {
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
