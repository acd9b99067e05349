/*
 * Holds one popup: company and type IDs, a type name, a creation date, a description, an image,
 * content, a button link and label, reward points, a related module ID and an active flag. All
 * thirteen values are set by the constructor and only read back through getters.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class Popup {

	String id;
	boolean active;
	int companyID;
	/**
	 * Both typeID and the type name are stored, and the constructor does not check that they
	 * describe the same type.
	 */
	int typeID;
	String type;
	Date dateCreated;
	String description;
	String image;
	String content;
	String buttonLink;
	String buttonLabel;
	/**
	 * A String, unlike the int points fields elsewhere in this package, so any arithmetic needs a
	 * parse that this class does not do.
	 */
	String rewardPoints;
	int relatedModuleID;

	public Popup(String id, boolean active, int companyID, int typeID, String type, Date dateCreated, String description, String image, String content, String buttonLink, String buttonLabel, String rewardPoints, int relatedModuleID) {
		this.id = id;
		this.active = active;
		this.companyID = companyID;
		this.typeID = typeID;
		this.type = type;
		this.dateCreated = dateCreated;
		this.description = description;
		this.image = image;
		this.content = content;
		this.buttonLink = buttonLink;
		this.buttonLabel = buttonLabel;
		this.rewardPoints = rewardPoints;
		this.relatedModuleID = relatedModuleID;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public int getCompanyID() {
		return companyID;
	}

	public int getTypeID() {
		return typeID;
	}

	public String getType() {
		return type;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}

	public String getButtonLink() {
		return buttonLink;
	}

	public String getButtonLabel() {
		return buttonLabel;
	}

	public String getRewardPoints() {
		return rewardPoints;
	}

	public int getRelatedModuleID() {
		return relatedModuleID;
	}
}
