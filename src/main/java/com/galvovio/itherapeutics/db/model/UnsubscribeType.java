/*
 * Describes one unsubscribe option by id, name, action text and an int order, all set once.
 */
package com.galvovio.itherapeutics.db.model;

public class UnsubscribeType {

	int id;
	String name;
	String action;
	/**
	 * order is only stored; this class neither sorts by it nor implements Comparable.
	 */
	int order;

	public UnsubscribeType(int id, String name, String action, int order) {
		this.id = id;
		this.name = name;
		this.action = action;
		this.order = order;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public int getOrder() {
		return order;
	}
}
