/*
 * Holds a winners record for one reward ID: start, end and display dates, a winners list and
 * comments, all set by the constructor. The Date getters return the stored objects themselves.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class RewardWinner {

	String id;
	String rewardID;
	Date dateStart;
	Date dateEnd;
	Date dateDisplay;
	/**
	 * A single String rather than a collection. This class does no splitting into individual
	 * winners.
	 */
	String winnersList;
	String comments;

	public RewardWinner(String id, String rewardID, Date dateStart, Date dateEnd, Date dateDisplay, String winnersList, String comments) {
		this.id = id;
		this.rewardID = rewardID;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
		this.dateDisplay = dateDisplay;
		this.winnersList = winnersList;
		this.comments = comments;
	}

	public String getId() {
		return id;
	}

	public String getRewardID() {
		return rewardID;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public Date getDateDisplay() {
		return dateDisplay;
	}

	public String getWinnersList() {
		return winnersList;
	}

	public String getComments() {
		return comments;
	}
}
