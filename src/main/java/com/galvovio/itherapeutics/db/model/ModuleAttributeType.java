/*
 * Pairs an integer attribute type ID with its name, both set once in the constructor.
 */
package com.galvovio.itherapeutics.db.model;

public class ModuleAttributeType {

	int id;
	String name;

	public ModuleAttributeType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
