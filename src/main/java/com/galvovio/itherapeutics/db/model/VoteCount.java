/*
 * Pairs an option's text with its vote count; both are set once and only read.
 */
package com.galvovio.itherapeutics.db.model;

public class VoteCount {

	String option;
	int count;

	public VoteCount(String option, int count) {
		this.option = option;
		this.count = count;
	}

	public String getOption() {
		return option;
	}

	public int getCount() {
		return count;
	}
}
