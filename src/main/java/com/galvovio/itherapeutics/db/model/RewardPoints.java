/*
 * Holds a user's point balance together with their current status level and name, and the point
 * figure tied to the next status. The constructor sets all four values together, and each can be
 * changed through its setter; the class does no arithmetic between them.
 */
package com.galvovio.itherapeutics.db.model;

public class RewardPoints {

	int		userPoints;
	int		statusLevel;
	String	statusName;
	int		userPointsNextStatus;

	public RewardPoints(int userPoints, int statusLevel, String statusName,
			int userPointsNextStatus) {
		super();
		this.userPoints = userPoints;
		this.statusLevel = statusLevel;
		this.statusName = statusName;
		this.userPointsNextStatus = userPointsNextStatus;
	}

	public int getStatusLevel() {
		return statusLevel;
	}

	public void setStatusLevel(int statusLevel) {
		this.statusLevel = statusLevel;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getUserPointsNextStatus() {
		return userPointsNextStatus;
	}

	public void setUserPointsNextStatus(int userPointsNextStatus) {
		this.userPointsNextStatus = userPointsNextStatus;
	}

	public int getUserPoints() {
		return userPoints;
	}

	public void setUserPoints(int userPoints) {
		this.userPoints = userPoints;
	}

}
