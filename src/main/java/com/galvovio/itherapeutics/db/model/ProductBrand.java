/*
 * Holds a product brand's integer ID, name, active flag and practitioner-only flag, all set in the
 * constructor and read through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class ProductBrand {

	int id;
	String name;
	boolean active;
	boolean practitionerOnly;

	public ProductBrand(int id, String name, boolean active, boolean practitionerOnly) {
		this.id = id;
		this.name = name;
		this.active = active;
		this.practitionerOnly = practitionerOnly;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isPractitionerOnly() {
		return practitionerOnly;
	}
}
