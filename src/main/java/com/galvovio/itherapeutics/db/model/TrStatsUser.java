/*
 * Describes one user by store, join date, name and profession, plus five training counters. The
 * constructor leaves the counters at 0 and callers fill them in through the setters, so a fresh
 * object reports zero for every count until it is populated.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class TrStatsUser {

	/**
	 * userID is a String here, while TrStatsUserTrainingPlan keeps its own userID as an int.
	 */
	String userID;
	String storeID;
	String breezeUserID;
	Date joinDate;
	String firstName;
	String lastName;
	String profession;
	/**
	 * The five counters are independent ints, with no check that they add up to anything or stay
	 * non-negative. TrStatsUserTrainingPlan copies them when it is constructed, so they must be
	 * set before that copy is made.
	 */
	int trCompleted;
	int trFailed;
	int trIncomplete;
	int trEnrolled;
	int trReviewed;

	public TrStatsUser(String userID, String storeID, String breezeUserID, Date joinDate, String firstName, String lastName, String profession) {
		this.userID = userID;
		this.storeID = storeID;
		this.breezeUserID = breezeUserID;
		this.joinDate = joinDate;
		this.firstName = firstName;
		this.lastName = lastName;
		this.profession = profession;
	}

	public String getUserID() {
		return userID;
	}

	public String getStoreID() {
		return storeID;
	}

	public String getBreezeUserID() {
		return breezeUserID;
	}

	public Date getJoinDate() {
		return joinDate;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getProfession() {
		return profession;
	}

	public int getTrCompleted() {
		return trCompleted;
	}

	public void setTrCompleted(int trCompleted) {
		this.trCompleted = trCompleted;
	}

	public int getTrFailed() {
		return trFailed;
	}

	public void setTrFailed(int trFailed) {
		this.trFailed = trFailed;
	}

	public int getTrIncomplete() {
		return trIncomplete;
	}

	public void setTrIncomplete(int trIncomplete) {
		this.trIncomplete = trIncomplete;
	}

	public int getTrEnrolled() {
		return trEnrolled;
	}

	public void setTrEnrolled(int trEnrolled) {
		this.trEnrolled = trEnrolled;
	}

	public int getTrReviewed() {
		return trReviewed;
	}

	public void setTrReviewed(int trReviewed) {
		this.trReviewed = trReviewed;
	}
}
