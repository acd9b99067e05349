/*
 * Holds a section's visibility flag, ID and name, set once by the constructor and exposed through
 * getters.
 */
package com.galvovio.itherapeutics.db.model;

public class Section {

	boolean visible;
	String sectionID;
	String sectionName;

	public Section(boolean visible, String sectionID, String sectionName) {
		this.visible = visible;
		this.sectionID = sectionID;
		this.sectionName = sectionName;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getSectionID() {
		return sectionID;
	}

	public String getSectionName() {
		return sectionName;
	}
}
