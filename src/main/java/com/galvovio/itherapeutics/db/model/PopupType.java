/*
 * Pairs a popup type ID with its name; both are fixed in the constructor.
 */
package com.galvovio.itherapeutics.db.model;

public class PopupType {

	String id;
	String name;

	public PopupType(String id, String name) {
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
