/*
 * Groups a question's text with its per-option VoteCount list and a total.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;

public class VoteResult {

	String question;
	ArrayList<VoteCount> voteCounts;
	/**
	 * totalCount is passed in, not summed from voteCounts, so the two agree only if the caller
	 * made them agree.
	 */
	int totalCount;

	public VoteResult(String question, ArrayList<VoteCount> voteCounts, int totalCount) {
		this.question = question;
		this.voteCounts = voteCounts;
		this.totalCount = totalCount;
	}

	public String getQuestion() {
		return question;
	}

	public ArrayList<VoteCount> getVoteCounts() {
		return voteCounts;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
