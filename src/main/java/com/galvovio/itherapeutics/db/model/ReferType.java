/*
 * Holds a refer type's ID, active flag, name, code and publication flag, all set once in the
 * constructor and read back through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class ReferType {

	String id;
	boolean active;
	String name;
	String code;
	boolean publication;

	public ReferType(String id, boolean active, String name, String code, boolean publication) {
		this.id = id;
		this.active = active;
		this.name = name;
		this.code = code;
		this.publication = publication;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isPublication() {
		return publication;
	}
}
