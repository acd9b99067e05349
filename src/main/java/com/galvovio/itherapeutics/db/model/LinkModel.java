/*
 * Pairs a link ID with a name, both fixed in the constructor and read through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class LinkModel {

	String id;
	String name;

	public LinkModel(String id, String name) {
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
