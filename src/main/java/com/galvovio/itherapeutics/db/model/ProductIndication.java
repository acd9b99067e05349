/*
 * Pairs an indication ID with its description text, both set in the constructor.
 */
package com.galvovio.itherapeutics.db.model;

public class ProductIndication {

	String id;
	String desc;

	public ProductIndication(String id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}
}
