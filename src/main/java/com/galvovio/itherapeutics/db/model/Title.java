/*
 * Pairs a String id with its title text; both are fixed at construction and only read back.
 */
package com.galvovio.itherapeutics.db.model;

public class Title {

	String id;
	String title;

	public Title(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
