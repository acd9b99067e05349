/*
 * Ties a training plan id and an int user id to a TrStatsUser. At construction it takes a snapshot
 * of that user's five counters.
 */
package com.galvovio.itherapeutics.db.model;

public class TrStatsUserTrainingPlan {

	int trainingPlanID;
	int userID;
	TrStatsUser trStatsUser;
	int trCompleted;
	int trFailed;
	int trIncomplete;
	int trEnrolled;
	int trReviewed;

	public TrStatsUserTrainingPlan(int trainingPlanID, int userID, TrStatsUser trStatsUser) {
		this.trainingPlanID = trainingPlanID;
		this.userID = userID;
		this.trStatsUser = trStatsUser;
		// The counters are copied once, not read live, so setters called on the TrStatsUser later
		// leave these values unchanged. With a null TrStatsUser all five stay 0 and getTrStatsUser
		// returns null.
		if (trStatsUser != null) {
			this.trCompleted = trStatsUser.getTrCompleted();
			this.trFailed = trStatsUser.getTrFailed();
			this.trIncomplete = trStatsUser.getTrIncomplete();
			this.trEnrolled = trStatsUser.getTrEnrolled();
			this.trReviewed = trStatsUser.getTrReviewed();
		}
	}

	public int getTrainingPlanID() {
		return trainingPlanID;
	}

	public int getUserID() {
		return userID;
	}

	public TrStatsUser getTrStatsUser() {
		return trStatsUser;
	}

	public int getTrCompleted() {
		return trCompleted;
	}

	public int getTrFailed() {
		return trFailed;
	}

	public int getTrIncomplete() {
		return trIncomplete;
	}

	public int getTrEnrolled() {
		return trEnrolled;
	}

	public int getTrReviewed() {
		return trReviewed;
	}
}
