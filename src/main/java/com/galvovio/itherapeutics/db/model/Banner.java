/*
 * Holds one banner record as a mutable bean: an id, texts, an image source and link, an active
 * flag, a start and end date, and placement and points fields. Three constructors fill different
 * subsets of the fields and leave the rest at Java defaults (null for objects, 0 or false for
 * primitives). Which getters return null therefore depends on the constructor used. Every field
 * has a plain getter and setter with no checks, and toString prints all of them.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class Banner {
	/**
	 * These fields have package access, so classes in this package may set them directly. The id
	 * is a String, not a number.
	 */
	String id;
	String comment;
	String imgSrc;
	/**
	 * timer, contentX, contentY and contentAlign are kept as strings. Only the twelve-argument
	 * constructor or their setters set them.
	 */
	String timer;
	String link;
	String contentX;
	String contentY;
	String contentAlign;
	String contentText;
	boolean active;
	/**
	 * java.util.Date is mutable and the getters return the stored object, so changing a returned
	 * date changes this banner.
	 */
	Date dateStart;
	Date dateEnd;
	String image;
	String logoImage;
	/**
	 * points is an int, so it reads 0, not null, when no constructor or setter sets it.
	 */
	int points;
	String placementLogo;
    String placementPoints;
	String placementContent;
	String placementProduct;
	String placementLink;
	/**
	 * Leaves every field at its default, so fill it through the setters.
	 */
	public Banner() {
		super();
	}

	/**
	 * The argument order differs from the field order: active comes first, then id, and the
	 * placement strings come before points. This constructor sets the image, logo and placement
	 * fields but not timer, contentX, contentY or contentAlign, which stay null.
	 */
	public Banner(boolean active, String id, String comment, String link, String contentText, String imgSrc, Date dateStart, Date dateEnd, String image ,String logoImage,
			String placementLogo,
			String placementContent,
			String placementProduct,
			String placementLink,
			String placementPoints,
			int points){
		super();
		this.id = id;
		this.comment = comment;
		this.imgSrc = imgSrc;
		this.link = link;
		this.contentText = contentText;
		this.active = active;
		this.image = image;
		this.logoImage = logoImage;
		this.placementContent = placementContent;
		this.placementLink = placementLink;
		this.placementLogo = placementLogo;
		this.placementProduct = placementProduct;
		this.placementPoints = placementPoints;
		this.points = points;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
	}

	/**
	 * Sets only these eight core fields. image, logoImage and the placement strings stay null, and
	 * points stays 0.
	 */
	public Banner(boolean active, String id, String comment, String link, String contentText, String imgSrc, Date dateStart, Date dateEnd) {
		super();
		this.id = id;
		this.comment = comment;
		this.imgSrc = imgSrc;
		this.link = link;
		this.contentText = contentText;
		this.active = active;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
	}
	/**
	 * Unlike the other two constructors, this one takes id first and active near the end. It sets
	 * the layout strings timer, contentX, contentY and contentAlign, while the image, logo,
	 * placement and points fields keep their defaults.
	 */
	public Banner(String id, String comment, String imgSrc, String timer,
			String link, String contentX, String contentY, String contentAlign, String contentText, boolean active, Date dateStart, Date dateEnd) {
		
		super();
		this.id = id;
		this.comment = comment;
		this.imgSrc = imgSrc;
		this.timer = timer;
		this.link = link;
		this.contentX = contentX;
		this.contentY = contentY;
		this.contentAlign = contentAlign;
		this.contentText = contentText;
		this.active = active;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public String getTimer() {
		return timer;
	}
	public void setTimer(String timer) {
		this.timer = timer;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getContentX() {
		return contentX;
	}
	public void setContentX(String contentX) {
		this.contentX = contentX;
	}
	public String getContentY() {
		return contentY;
	}
	public void setContentY(String contentY) {
		this.contentY = contentY;
	}
	public String getContentAlign() {
		return contentAlign;
	}

	public void setContentAlign(String contentAlign) {
		this.contentAlign = contentAlign;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}
	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}
	public String getPlacementLogo() {
		return placementLogo;
	}
	public void setPlacementLogo(String placementLogo) {
		this.placementLogo = placementLogo;
	}
	public String getPlacementContent() {
		return placementContent;
	}
	public void setPlacementContent(String placementContent) {
		this.placementContent = placementContent;
	}
	public String getPlacementProduct() {
		return placementProduct;
	}
	public void setPlacementProduct(String placementProduct) {
		this.placementProduct = placementProduct;
	}
	public String getPlacementLink() {
		return placementLink;
	}
	public void setPlacementLink(String placementLink) {
		this.placementLink = placementLink;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public String getPlacementPoints() {
		return placementPoints;
	}
	public void setPlacementPoints(String placementPoints) {
		this.placementPoints = placementPoints;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	@Override
	public String toString() {
		// Prints unset strings and dates as null and an unset points as 0.
		return "Banner [id=" + id + ", comment=" + comment + ", imgSrc="
				+ imgSrc + ", timer=" + timer + ", link=" + link
				+ ", contentX=" + contentX + ", contentY=" + contentY
				+ ", contentAlign=" + contentAlign + ", contentText="
				+ contentText + ", active=" + active + ", dateStart="
				+ dateStart + ", dateEnd=" + dateEnd + ", image=" + image
				+", logoImage="+ logoImage + ", points="+ points+ ", placementLogo="+ placementLogo
				+ ", placementPoints=" + placementPoints + ", placementContent="+ placementContent
				+ ", placementProduct="+ placementProduct + ", placementLink=" + placementLink+ "]";
	}
}
