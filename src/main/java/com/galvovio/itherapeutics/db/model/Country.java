/*
 * Holds a country's ID, name, code and active flag, all fixed by the constructor and read through
 * getters, with no setters.
 */
package com.galvovio.itherapeutics.db.model;

public class Country {
	String id;
	String name;
	String code;
	boolean active;

	public Country(String id, String name, String code, boolean active) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isActive() {
		return active;
	}
}
