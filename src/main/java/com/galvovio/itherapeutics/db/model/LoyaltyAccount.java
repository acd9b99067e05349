/*
 * Links a user ID to a loyalty program ID through an account that has its own ID, an active flag
 * and a join date. All values are set in the constructor. getJoinDate returns the stored Date
 * object itself, so changing that object changes this account.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class LoyaltyAccount {

	String id;
	String userId;
	boolean active;
	Date joinDate;
	String loyaltyProgramId;

	public LoyaltyAccount(String id, String userId, boolean active, Date joinDate, String loyaltyProgramId) {
		this.id = id;
		this.userId = userId;
		this.active = active;
		this.joinDate = joinDate;
		this.loyaltyProgramId = loyaltyProgramId;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isActive() {
		return active;
	}

	public Date getJoinDate() {
		return joinDate;
	}

	public String getLoyaltyProgramId() {
		return loyaltyProgramId;
	}
}
