/*
 * Describes one shop item: a code, supplier ID and name, item name, description and image, three
 * points requirements, a shipping price and description, an RRP and three prices, an expiry and a
 * URL, with active and discount flags. All twenty values pass through the constructor and are read
 * back through getters; nothing is computed here.
 */
package com.galvovio.itherapeutics.db.model;

public class ShopItem {

	String id;
	String itemCode;
	boolean active;
	boolean discount;
	String supplierID;
	String supplierName;
	/**
	 * Three separate int tiers. Nothing in this class picks which one applies or checks their
	 * order.
	 */
	int pointsReq1;
	int pointsReq2;
	int pointsReq3;
	String name;
	String description;
	String image;
	/**
	 * Prices are ints with no unit recorded here, and the discount flag does not change any of
	 * them.
	 */
	int priceShipping;
	String shippingDesc;
	int priceRrp;
	int price1;
	int price2;
	int price3;
	/**
	 * Kept as a String, unlike the Date fields elsewhere in this package, so comparing dates needs
	 * a parse that this class does not do.
	 */
	String dateExpire;
	String url;

	/**
	 * Takes twenty positional arguments with runs of same-typed ints, so transposed price or
	 * points values compile without complaint.
	 */
	public ShopItem(String id, String itemCode, boolean active, boolean discount, String supplierID, String supplierName, int pointsReq1, int pointsReq2, int pointsReq3, String name, String description, String image, int priceShipping, String shippingDesc, int priceRrp, int price1, int price2, int price3, String dateExpire, String url) {
		this.id = id;
		this.itemCode = itemCode;
		this.active = active;
		this.discount = discount;
		this.supplierID = supplierID;
		this.supplierName = supplierName;
		this.pointsReq1 = pointsReq1;
		this.pointsReq2 = pointsReq2;
		this.pointsReq3 = pointsReq3;
		this.name = name;
		this.description = description;
		this.image = image;
		this.priceShipping = priceShipping;
		this.shippingDesc = shippingDesc;
		this.priceRrp = priceRrp;
		this.price1 = price1;
		this.price2 = price2;
		this.price3 = price3;
		this.dateExpire = dateExpire;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getItemCode() {
		return itemCode;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isDiscount() {
		return discount;
	}

	public String getSupplierID() {
		return supplierID;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public int getPointsReq1() {
		return pointsReq1;
	}

	public int getPointsReq2() {
		return pointsReq2;
	}

	public int getPointsReq3() {
		return pointsReq3;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public int getPriceShipping() {
		return priceShipping;
	}

	public String getShippingDesc() {
		return shippingDesc;
	}

	public int getPriceRrp() {
		return priceRrp;
	}

	public int getPrice1() {
		return price1;
	}

	public int getPrice2() {
		return price2;
	}

	public int getPrice3() {
		return price3;
	}

	public String getDateExpire() {
		return dateExpire;
	}

	public String getUrl() {
		return url;
	}
}
