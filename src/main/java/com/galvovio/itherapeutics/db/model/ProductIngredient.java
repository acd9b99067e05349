/*
 * Holds one ingredient line: an ID, a name, a quantity and a unit (all strings), a parent ID, and
 * a list of equivalent ingredients.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;

public class ProductIngredient {

	String id;
	String name;
	String qty;
	String qtyUnit;
	String parentId;
	/**
	 * Holds further ProductIngredient objects, so ingredients can nest. getEquiv returns this same
	 * list, not a copy.
	 */
	ArrayList<ProductIngredient> equiv;

	public ProductIngredient(String id, String name, String qty, String qtyUnit, String parentId, ArrayList<ProductIngredient> equiv) {
		this.id = id;
		this.name = name;
		this.qty = qty;
		this.qtyUnit = qtyUnit;
		this.parentId = parentId;
		this.equiv = equiv;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getQty() {
		return qty;
	}

	public String getQtyUnit() {
		return qtyUnit;
	}

	public String getParentId() {
		return parentId;
	}

	public ArrayList<ProductIngredient> getEquiv() {
		return equiv;
	}
}
