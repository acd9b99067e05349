/*
 * Gathers everything held for one product: identifiers, brand and category IDs, text fields,
 * storage and registration details, price and size strings, lists of indications, ingredients,
 * studies and warnings, and the brand object. The constructor takes all twenty-three values
 * positionally and the getters hand them back. Nothing is validated or computed, and every field
 * is assigned directly from its argument.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;

public class Product {

	boolean active;
	String brandID;
	String categoryID;
	String code;
	/**
	 * desc and description are separate fields with separate getters; neither is derived from the
	 * other.
	 */
	String desc;
	String description;
	String dosage;
	String id;
	String image;
	/**
	 * The list getters return these same ArrayList objects, so adding to or removing from a
	 * returned list changes this product. A null list passed in stays null.
	 */
	ArrayList<ProductIndication> indications;
	ArrayList<ProductIngredient> ingredients;
	String name;
	/**
	 * brandID is a String while ProductBrand.getId() returns an int, and the constructor does not
	 * check that the two match.
	 */
	ProductBrand productBrand;
	String qtyUnit;
	String regNumType;
	String regNum;
	String rrp;
	String size;
	String storageInfo;
	String storageTemp;
	ArrayList<ProductStudy> studies;
	String url;
	ArrayList<ProductWarning> warnings;

	/**
	 * Takes twenty-three positional arguments, most of them String, so the argument order must
	 * match exactly. A swapped pair compiles without any error.
	 */
	public Product(boolean active, String brandID, String categoryID, String code, String desc, String description, String dosage, String id, String image, ArrayList<ProductIndication> indications, ArrayList<ProductIngredient> ingredients, String name, ProductBrand productBrand, String qtyUnit, String regNumType, String regNum, String rrp, String size, String storageInfo, String storageTemp, ArrayList<ProductStudy> studies, String url, ArrayList<ProductWarning> warnings) {
		this.active = active;
		this.brandID = brandID;
		this.categoryID = categoryID;
		this.code = code;
		this.desc = desc;
		this.description = description;
		this.dosage = dosage;
		this.id = id;
		this.image = image;
		this.indications = indications;
		this.ingredients = ingredients;
		this.name = name;
		this.productBrand = productBrand;
		this.qtyUnit = qtyUnit;
		this.regNumType = regNumType;
		this.regNum = regNum;
		this.rrp = rrp;
		this.size = size;
		this.storageInfo = storageInfo;
		this.storageTemp = storageTemp;
		this.studies = studies;
		this.url = url;
		this.warnings = warnings;
	}

	public boolean isActive() {
		return active;
	}

	public String getBrandID() {
		return brandID;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getDescription() {
		return description;
	}

	public String getDosage() {
		return dosage;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public ArrayList<ProductIndication> getIndications() {
		return indications;
	}

	public ArrayList<ProductIngredient> getIngredients() {
		return ingredients;
	}

	public String getName() {
		return name;
	}

	public ProductBrand getProductBrand() {
		return productBrand;
	}

	public String getQtyUnit() {
		return qtyUnit;
	}

	public String getRegNumType() {
		return regNumType;
	}

	public String getRegNum() {
		return regNum;
	}

	public String getRrp() {
		return rrp;
	}

	public String getSize() {
		return size;
	}

	public String getStorageInfo() {
		return storageInfo;
	}

	public String getStorageTemp() {
		return storageTemp;
	}

	public ArrayList<ProductStudy> getStudies() {
		return studies;
	}

	public String getUrl() {
		return url;
	}

	public ArrayList<ProductWarning> getWarnings() {
		return warnings;
	}
}
