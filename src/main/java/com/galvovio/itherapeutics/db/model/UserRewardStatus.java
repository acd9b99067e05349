/*
 * Bundles a user's reward standing, all passed in ready-made. It holds the training module list,
 * module counts and percentage, status name and level, the amount still needed for the next
 * status, three point totals and the date gold was reached.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;
import java.util.Date;

public class UserRewardStatus {

	String userID;
	/**
	 * The list is kept by reference, so later changes to the caller's list show through
	 * getTraining.
	 */
	ArrayList<ModuleStatus> training;
	int modsAvail;
	int modsCompleted;
	/**
	 * trainingPerc is taken as given, not computed from modsCompleted and modsAvail, so nothing
	 * keeps these three consistent. Because it is an int, any fraction must be rounded before it
	 * is passed in.
	 */
	int trainingPerc;
	String statusName;
	int statusLevel;
	int userToNextStatus;
	/**
	 * The three point fields are separate inputs, and nothing here requires active plus used to
	 * equal total.
	 */
	int userPointsActive;
	int userPointsTotal;
	int userPointsUsed;
	/**
	 * reachedGold is passed through unchanged, so it is null whenever the caller passes null.
	 */
	Date reachedGold;

	public UserRewardStatus(String userID, ArrayList<ModuleStatus> training, int modsAvail, int modsCompleted, int trainingPerc, String statusName, int statusLevel, int userToNextStatus, int userPointsActive, int userPointsTotal, int userPointsUsed, Date reachedGold) {
		this.userID = userID;
		this.training = training;
		this.modsAvail = modsAvail;
		this.modsCompleted = modsCompleted;
		this.trainingPerc = trainingPerc;
		this.statusName = statusName;
		this.statusLevel = statusLevel;
		this.userToNextStatus = userToNextStatus;
		this.userPointsActive = userPointsActive;
		this.userPointsTotal = userPointsTotal;
		this.userPointsUsed = userPointsUsed;
		this.reachedGold = reachedGold;
	}

	public String getUserID() {
		return userID;
	}

	public ArrayList<ModuleStatus> getTraining() {
		return training;
	}

	public int getModsAvail() {
		return modsAvail;
	}

	public int getModsCompleted() {
		return modsCompleted;
	}

	public int getTrainingPerc() {
		return trainingPerc;
	}

	public String getStatusName() {
		return statusName;
	}

	public int getStatusLevel() {
		return statusLevel;
	}

	public int getUserToNextStatus() {
		return userToNextStatus;
	}

	public int getUserPointsActive() {
		return userPointsActive;
	}

	public int getUserPointsTotal() {
		return userPointsTotal;
	}

	public int getUserPointsUsed() {
		return userPointsUsed;
	}

	public Date getReachedGold() {
		return reachedGold;
	}
}
