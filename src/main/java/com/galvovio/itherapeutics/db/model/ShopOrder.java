/*
 * Records one shop order: order, item and user IDs, the order status and comments, the item's
 * code, name, description and shipping text, the delivery name, address, phone and email, the
 * order date, and a PaymentDetails object from the merchant package. All values are set by the
 * constructor and read back through getters.
 */
package com.galvovio.itherapeutics.db.model;

import com.galvovio.merchant.model.PaymentDetails;

import java.util.Date;

public class ShopOrder {

	int orderID;
	/**
	 * Exposed through getRRN; the getter name is in capitals while the field name is lower case.
	 */
	String rrn;
	String status;
	String comments;
	int itemID;
	String itemCode;
	String itemName;
	String itemDesc;
	String shippingDesc;
	int userID;
	String name;
	String address1;
	String address2;
	String locality1;
	String locality2;
	String region;
	String postcode;
	String country;
	String phone;
	String email;
	/**
	 * getDate returns the stored Date itself, so changing that object changes this order.
	 */
	Date date;
	/**
	 * Returned as the same object that was passed in. This class does not read or validate
	 * anything inside it.
	 */
	PaymentDetails paymentDetails;

	/**
	 * Takes twenty-two positional arguments. The ten name, address and contact strings sit in a
	 * row, so swapped arguments among them are easy to miss at compile time.
	 */
	public ShopOrder(int orderID, String rrn, String status, String comments, int itemID, String itemCode, String itemName, String itemDesc, String shippingDesc, int userID, String name, String address1, String address2, String locality1, String locality2, String region, String postcode, String country, String phone, String email, Date date, PaymentDetails paymentDetails) {
		this.orderID = orderID;
		this.rrn = rrn;
		this.status = status;
		this.comments = comments;
		this.itemID = itemID;
		this.itemCode = itemCode;
		this.itemName = itemName;
		this.itemDesc = itemDesc;
		this.shippingDesc = shippingDesc;
		this.userID = userID;
		this.name = name;
		this.address1 = address1;
		this.address2 = address2;
		this.locality1 = locality1;
		this.locality2 = locality2;
		this.region = region;
		this.postcode = postcode;
		this.country = country;
		this.phone = phone;
		this.email = email;
		this.date = date;
		this.paymentDetails = paymentDetails;
	}

	public int getOrderID() {
		return orderID;
	}

	public String getRRN() {
		return rrn;
	}

	public String getStatus() {
		return status;
	}

	public String getComments() {
		return comments;
	}

	public int getItemID() {
		return itemID;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public String getShippingDesc() {
		return shippingDesc;
	}

	public int getUserID() {
		return userID;
	}

	public String getName() {
		return name;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getLocality1() {
		return locality1;
	}

	public String getLocality2() {
		return locality2;
	}

	public String getRegion() {
		return region;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCountry() {
		return country;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public Date getDate() {
		return date;
	}

	public PaymentDetails getPaymentDetails() {
		return paymentDetails;
	}
}
