/*
 * Holds a year-and-month's id and display name, both strings, set by the constructor and read
 * through the getters.
 */
package com.galvovio.util.model;

public class YearMonth {

	String id;
	String name;

	public YearMonth(String id, String name) {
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
