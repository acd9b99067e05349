/*
 * Holds an accreditation's id, name, issuing organisation and website, all set once by the
 * constructor and exposed through getters only, with no setters to change them later.
 */
package com.galvovio.itherapeutics.db.model;

public class Accreditation {
	String id;
	String name;
	String organisation;
	String website;

	public Accreditation(String id, String name, String organisation, String website) {
		this.id = id;
		this.name = name;
		this.organisation = organisation;
		this.website = website;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOrganisation() {
		return organisation;
	}

	public String getWebsite() {
		return website;
	}
}
