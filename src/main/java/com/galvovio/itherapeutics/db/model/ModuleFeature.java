/*
 * Holds a module feature's ID, its name and the section it belongs to, each set in the constructor
 * and read through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class ModuleFeature {

	String id;
	String name;
	String section;

	public ModuleFeature(String id, String name, String section) {
		this.id = id;
		this.name = name;
		this.section = section;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSection() {
		return section;
	}
}
