/*
 * Carries a flat subset of product data: an ID, brand and product names as plain strings rather
 * than linked objects, a size, a quantity unit and a practitioner-only flag. Every value is set
 * once in the constructor and read through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class ProductSearch {

	String id;
	String brandName;
	String productName;
	String size;
	String qtyUnit;
	boolean practitionerOnly;

	public ProductSearch(String id, String brandName, String productName, String size, String qtyUnit, boolean practitionerOnly) {
		this.id = id;
		this.brandName = brandName;
		this.productName = productName;
		this.size = size;
		this.qtyUnit = qtyUnit;
		this.practitionerOnly = practitionerOnly;
	}

	public String getId() {
		return id;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getProductName() {
		return productName;
	}

	public String getSize() {
		return size;
	}

	public String getQtyUnit() {
		return qtyUnit;
	}

	public boolean isPractitionerOnly() {
		return practitionerOnly;
	}
}
