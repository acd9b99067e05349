/*
 * Links one supplier's item code to an image and to two flags, buyOption and redeemOption. Nothing
 * in the class ties the two flags together, so both may be true or both false at once.
 */
package com.galvovio.itherapeutics.db.model;

public class ShopSupplierItem {

	String	shopSupplierID;
	String	itemCode;
	String	image;
	boolean	buyOption;
	boolean	redeemOption;

	/**
	 * All five values must be supplied up front, because the class has no no-argument constructor;
	 * each can be changed afterwards through its setter.
	 */
	public ShopSupplierItem(String shopSupplierID, String itemCode, String image,
			boolean buyOption, boolean redeemOption) {
		super();
		this.shopSupplierID = shopSupplierID;
		this.itemCode = itemCode;
		this.image = image;
		this.buyOption = buyOption;
		this.redeemOption = redeemOption;
	}

	public String getShopSupplierID() {
		return shopSupplierID;
	}

	public void setShopSupplierID(String shopSupplierID) {
		this.shopSupplierID = shopSupplierID;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isBuyOption() {
		return buyOption;
	}

	public void setBuyOption(boolean buyOption) {
		this.buyOption = buyOption;
	}

	public boolean isRedeemOption() {
		return redeemOption;
	}

	public void setRedeemOption(boolean redeemOption) {
		this.redeemOption = redeemOption;
	}

	/**
	 * Prints every field in declaration order inside braces, and shows null for any string field
	 * that was passed as null.
	 */
	@Override
	public String toString() {
		return "ShopSupplierItem{" + "shopSupplierID=" + shopSupplierID + ", itemCode=" + itemCode + ", image="
				+ image + ", buyOption=" + buyOption + ", redeemOption=" + redeemOption + '}';
	}
}
