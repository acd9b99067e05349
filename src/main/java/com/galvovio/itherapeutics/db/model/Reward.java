/*
 * Describes a reward offered under a company: its text and image, the dates it runs between,
 * linked brands and modules, and its entry and qualification settings. Each of the three
 * constructors copies its arguments, then sets hasExpired by comparing dateExpire with the clock
 * at that moment, so the flag reflects construction time only. The shorter constructors leave the
 * fields they do not take at null, false or 0. print writes a short summary to standard output,
 * while toString gives every field.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;
import java.util.Date;

public class Reward {

	boolean									active;
	/**
	 * Derived once in each constructor. setDateExpire does not update it, so after the expiry date
	 * changes the flag keeps its old value until setHasExpired is called.
	 */
	boolean									hasExpired;
	
	/**
	 * These five are set only by the longest constructor or by their setters; the other
	 * constructors leave autoQualify false and the counts at 0.
	 */
	boolean									autoQualify;
	int										minQualify;
	int										additionalEntries;
	int										maxEntriesAllowed;
	int										bonusEntries;

	String									id;
	String									name;
	String									companyID;
	String									description;
	String									image;
	String									shortDesc;
	Date									dateExpire;
	Date 									dateBegin;
	String									permitNum;
	String 									congratMsg;
	int										requiredMinmum;
	String									rewardType;

	/**
	 * Both lists start null and stay null unless a constructor or setter supplies one; the first
	 * constructor never sets assocModules.
	 */
	ArrayList<Brand>			assocBrands	= null;
	ArrayList<Module>			assocModules	= null;

	/**
	 * Shortest form: takes no permit number, congratulation message, module list or entry
	 * settings, so those stay null, false or 0.
	 */
	public Reward(String id, boolean active, String companyID, String name,
			String description, String shortDesc, String image, Date dateBegin, Date dateExpire,
			ArrayList<Brand> assocBrands, int requiredMinmum, String rewardType) {

		super();

		this.id = id;
		this.active = active;
		this.companyID = companyID;
		this.name = name;
		this.description = description;
		this.shortDesc = shortDesc;
		this.image = image;
		this.dateBegin = dateBegin;
		this.dateExpire = dateExpire;
		// Starts from not expired, so a null dateExpire means the reward never counts as expired.
		this.hasExpired = false;
		
		// Date.before is strict and compares against now. An expiry one millisecond in the past
		// sets the flag, while an expiry equal to or after the current instant leaves it false.
		// For example, an expiry of yesterday gives true and one of tomorrow gives false.
		if ((dateExpire != null) && dateExpire.before(new Date())) {
			hasExpired = true;
		}
		
		// The brand list is stored by reference, not copied.
		this.assocBrands	= assocBrands;
		
		this.requiredMinmum = requiredMinmum;
		this.rewardType		= rewardType;
	}

	/**
	 * Adds the permit number, congratulation message and module list to the shortest form; the
	 * entry settings stay false and 0.
	 */
	public Reward(String id, boolean active, String companyID, String name,
			String description, String shortDesc, String image, Date dateBegin, Date dateExpire, String permitNum, String congratMsg,
			ArrayList<Brand> assocBrands, ArrayList<Module> assocModules, int requiredMinmum, String rewardType) {
		
		super();
		
		this.id 			= id;
		this.active 		= active;
		this.companyID 		= companyID;
		this.name			= name;
		this.description	= description;
		this.shortDesc		= shortDesc;
		this.image			= image;
		this.dateBegin		= dateBegin;
		this.dateExpire		= dateExpire;
		this.permitNum		= permitNum;
		this.congratMsg		= congratMsg;

		// Same expiry rule as the first constructor: only a non-null date earlier than now marks
		// the reward expired.
		this.hasExpired = false;
		
		if ((dateExpire != null) && dateExpire.before(new Date())) {
			hasExpired = true;
		}
		
		this.assocBrands	= assocBrands;
		this.assocModules	= assocModules;
		
		this.requiredMinmum = requiredMinmum;
		this.rewardType		= rewardType;
	}

	/**
	 * Fullest form: everything the second constructor takes, plus the qualification and entry
	 * settings.
	 */
	public Reward(String id, boolean active, String companyID, String name,
			String description, String shortDesc, String image, Date dateBegin,
			Date dateExpire, String permitNum, String congratMsg,
			ArrayList<Brand> assocBrands, ArrayList<Module> assocModules,
			int requiredMinmum, String rewardType, boolean autoQualify,
			int minQualify, int additionalEntries, int maxEntriesAllowed, int bonusEntries) {
		
		super();

		this.id 			= id;
		this.active 		= active;
		this.companyID 		= companyID;
		this.name			= name;
		this.description	= description;
		this.shortDesc		= shortDesc;
		this.image			= image;
		this.dateBegin		= dateBegin;
		this.dateExpire		= dateExpire;
		this.permitNum		= permitNum;
		this.congratMsg		= congratMsg;

		this.hasExpired = false;
		
		// Expiry is judged against the clock here, so two Rewards built from the same data at
		// different times can disagree on hasExpired.
		if ((dateExpire != null) && dateExpire.before(new Date())) {
			hasExpired = true;
		}
		
		this.assocBrands	= assocBrands;
		this.assocModules	= assocModules;
		
		this.requiredMinmum = requiredMinmum;
		this.rewardType		= rewardType;
		
		this.autoQualify 		= autoQualify;
		this.minQualify 		= minQualify;
		this.additionalEntries 	= additionalEntries;
		this.maxEntriesAllowed 	= maxEntriesAllowed;
		this.bonusEntries 		= bonusEntries;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isHasExpired() {
		return hasExpired;
	}

	/**
	 * Lets a caller set the flag directly, independent of dateExpire.
	 */
	public void setHasExpired(boolean hasExpired) {
		this.hasExpired = hasExpired;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public Date getDateExpire() {
		return dateExpire;
	}

	public void setDateExpire(Date dateExpire) {
		this.dateExpire = dateExpire;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	public ArrayList<Brand> getAssocBrands() {
		return assocBrands;
	}

	public void setAssocBrands(ArrayList<Brand> assocBrands) {
		this.assocBrands = assocBrands;
	}

	public ArrayList<Module> getAssocModules() {
		return assocModules;
	}

	public void setAssocModules(ArrayList<Module> assocModules) {
		this.assocModules = assocModules;
	}

	public String getPermitNum() {
		return permitNum;
	}

	public void setPermitNum(String permitNum) {
		this.permitNum = permitNum;
	}

	public String getCongratMsg() {
		return congratMsg;
	}

	public void setCongratMsg(String congratMsg) {
		this.congratMsg = congratMsg;
	}

	public int getRequiredMinmum() {
		return requiredMinmum;
	}

	public void setRequiredMinmum(int requiredMinmum) {
		this.requiredMinmum = requiredMinmum;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public boolean isAutoQualify() {
		return autoQualify;
	}

	public void setAutoQualify(boolean autoQualify) {
		this.autoQualify = autoQualify;
	}

	public int getMinQualify() {
		return minQualify;
	}

	public void setMinQualify(int minQualify) {
		this.minQualify = minQualify;
	}

	public int getAdditionalEntries() {
		return additionalEntries;
	}

	public void setAdditionalEntries(int additionalEntries) {
		this.additionalEntries = additionalEntries;
	}

	public int getMaxEntriesAllowed() {
		return maxEntriesAllowed;
	}

	public void setMaxEntriesAllowed(int maxEntriesAllowed) {
		this.maxEntriesAllowed = maxEntriesAllowed;
	}

	public int getBonusEntries() {
		return bonusEntries;
	}

	public void setBonusEntries(int bonusEntries) {
		this.bonusEntries = bonusEntries;
	}

	/**
	 * Prints both lists in full, which calls toString on every Brand and Module they hold.
	 */
	@Override
	public String toString() {
		return "Reward [active=" + active + ", hasExpired=" + hasExpired
				+ ", autoQualify=" + autoQualify + ", minQualify=" + minQualify
				+ ", additionalEntries=" + additionalEntries
				+ ", maxEntriesAllowed=" + maxEntriesAllowed + ", bonusEntries="
				+ bonusEntries + ", id=" + id + ", name=" + name
				+ ", companyID=" + companyID + ", description=" + description
				+ ", image=" + image + ", shortDesc=" + shortDesc
				+ ", dateExpire=" + dateExpire + ", dateBegin=" + dateBegin
				+ ", permitNum=" + permitNum + ", congratMsg=" + congratMsg
				+ ", requiredMinmum=" + requiredMinmum + ", rewardType="
				+ rewardType + ", assocBrands=" + assocBrands
				+ ", assocModules=" + assocModules + "]";
	}

	/**
	 * Writes a subset of fields to standard output, one per line, and shows each list only as its
	 * size; a null list prints 0, the same as an empty one.
	 */
	public void print() {
		
		System.out.println(" - Reward : ");
		
		System.out.println("     reward.id : " + this.id); 
		System.out.println("     reward.active : " + this.active);
		System.out.println("     reward.companyID : " + this.companyID);
		System.out.println("     reward.name : " + this.name);
		System.out.println("     reward.image : " + this.image);
		System.out.println("     reward.dateExpire : " + this.dateExpire);
		System.out.println("     reward.dateBegin : " + this.dateBegin);
		System.out.println("     reward.hasExpired : " + this.hasExpired);
		System.out.println("     reward.assocBrands : " + (this.assocBrands != null ? this.assocBrands.size() : 0));
		System.out.println("     reward.assocModules : " + (this.assocModules != null ? this.assocModules.size() : 0));
		
	}
	
}
