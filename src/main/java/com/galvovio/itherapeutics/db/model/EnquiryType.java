/*
 * Read-only holder for an enquiry type: an active flag, a code and a display name, set once in the
 * constructor and exposed through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class EnquiryType {
	boolean active;
	String code;
	String name;

	public EnquiryType(boolean active, String code, String name) {
		this.active = active;
		this.code = code;
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
