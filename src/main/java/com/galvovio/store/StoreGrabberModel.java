/*
 * Carries one store record for two CSV layouts. The eight-argument constructor pairs with csv(),
 * which writes address3, fax and brand. The seven-argument constructor pairs with toCSV(), which
 * writes state.
 */
package com.galvovio.store;

public class StoreGrabberModel {

	String id;
	String name;
	String address1;
	String address2;
	String address3;
	String state;
	String postcode;
	String phone;
	String fax;
	String brand;

	/**
	 * Leaves state and postcode null. setPostcode can add a postcode later, and csv() writes it.
	 */
	public StoreGrabberModel(String id, String name, String address1, String address2, String address3, String phone, String fax, String brand) {
		this.id = id;
		this.name = name;
		this.address1 = address1;
		this.address2 = address2;
		this.address3 = address3;
		this.phone = phone;
		this.fax = fax;
		this.brand = brand;
	}

	/**
	 * Leaves address3, fax and brand null.
	 */
	public StoreGrabberModel(String id, String name, String address1, String address2, String state, String postcode, String phone) {
		this.id = id;
		this.name = name;
		this.address1 = address1;
		this.address2 = address2;
		this.state = state;
		this.postcode = postcode;
		this.phone = phone;
	}

	public String getId() {
		return id;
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

	public String getAddress3() {
		return address3;
	}

	public String getState() {
		return state;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getBrand() {
		return brand;
	}

	// line for nz_stores.csv (StoreGrabber)
	public String csv() {
		// Nine quoted columns with no state column. String.format writes a null field as the text
		// null, so a model built by the other constructor prints null for address3, fax and brand.
		// For example, id 7 and name Main start the line "7","Main".
		return String.format("\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\"",
				id, name, address1, address2, address3, postcode, phone, fax, brand);
	}

	// line for health_stores.csv (HealthStoreGrabber)
	public String toCSV() {
		// Seven quoted columns with no address3, fax or brand; state comes just before postcode.
		return String.format("\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\"",
				id, name, address1, address2, state, postcode, phone);
	}
}
