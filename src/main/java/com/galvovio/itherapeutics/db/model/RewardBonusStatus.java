/*
 * Carries two flags, added and alreadyAssigned, plus a message string, all fixed at construction.
 * The constructor does not stop both flags from being true together.
 */
package com.galvovio.itherapeutics.db.model;

public class RewardBonusStatus {

	boolean added;
	boolean alreadyAssigned;
	String message;

	public RewardBonusStatus(boolean added, boolean alreadyAssigned, String message) {
		this.added = added;
		this.alreadyAssigned = alreadyAssigned;
		this.message = message;
	}

	public boolean isAdded() {
		return added;
	}

	public boolean isAlreadyAssigned() {
		return alreadyAssigned;
	}

	public String getMessage() {
		return message;
	}
}
