/*
 * Holds a reward bonus's ID, name and integer points value, each set once in the constructor.
 */
package com.galvovio.itherapeutics.db.model;

public class RewardBonus {

	String id;
	String name;
	int points;

	public RewardBonus(String id, String name, int points) {
		this.id = id;
		this.name = name;
		this.points = points;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPoints() {
		return points;
	}
}
