/*
 * A serializable holder for one module record. It stores publication and closing dates, display
 * flags, text fields, ownership IDs, restriction flags and message, accreditation details, reward
 * points, and a list of Profession objects. An instance is filled either by the all-fields
 * constructor or by the no-argument constructor followed by setters, and getters hand back the
 * stored values unchanged. isClosed is the only derived value: it compares dateClosed with the
 * current clock. equals and hashCode both depend on the same five fields (is_New, restricted,
 * scoID, siteID, type), so instances that differ only in other fields compare equal.
 */
package com.galvovio.itherapeutics.db.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Module implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable only while this value stays
	 * the same; changing it makes Java serialization reject previously written forms with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 584997636933525000L;

	/**
	 * Fields have package-private access, so other classes in this package can read or assign them
	 * directly without going through the setters.
	 */
	String scoID;
	Date datePublished;
	Date dateClosed;
	int type;
	int formatType;
	boolean active;
	boolean certificate;
	boolean comingSoon;
	boolean is_New;
	String description;
	String summary;
	String abbrevation;
	String image;
	String url;
	String notes;

	boolean disclaimer;
	String disclaimerMsg;
	String audienceMsg;
	
	/**
	 * siteID and ownerGroupID are given an explicit 0, which equals the int default; every other
	 * field left unset by a constructor stays at its Java default (null, false, 0 or 0.0f).
	 */
	int siteID = 0;
	int companyID;
	int brandID;
	int ownerGroupID =  0;
	int replacedBy;
	int reportID;
	boolean restricted;
	boolean restrictedByCode;
	boolean restrictedByGroup;
	boolean restrictedByProfession;
	boolean restrictedByStore;
	boolean restrictedByLocationType;
	int restrictedDisplayType;
	String restrictedMessage;
	String code;
	
	/**
	 * Holds whatever list reference it was given; the constructor and setter assign it without
	 * copying and the getter returns it, so a change made through any holder of the list is seen
	 * by all of them.
	 */
	ArrayList<Profession> professions;
	
	boolean accredited;
	boolean accredPending;
	int accredTypeID;
	/**
	 * accredPoints is a float and can carry fractional values, unlike rewardsPoints, which is an
	 * int.
	 */
	float accredPoints;
	String accredNum;
	String accredDesc;
	String accredDetails;
	String accredCompetency;
	String accredObjectives;
	String accredCongratulatory;
	
	boolean rewards;
	int rewardsPoints;
	

	/**
	 * Leaves every field at its default, so the caller must populate the instance through setters;
	 * on such an instance isClosed returns false because dateClosed is null.
	 */
	public Module() {
		super();
	}
	/**
	 * The parameter order differs from the field declaration order: siteID, ownerGroupID, brandID,
	 * companyID, reportID and replacedBy are adjacent ints, so passing them in field order still
	 * compiles but stores values in the wrong fields.
	 */
	public Module(String scoID, Date datePublished, Date dateClosed, int type,
			int formatType, boolean active, boolean certificate,
			boolean comingSoon, boolean is_New, String description,
			String summary, String abbrevation, String image, String url,
			String notes, boolean disclaimer, String disclaimerMsg,
			String audienceMsg, int siteID, int ownerGroupID, int brandID,
			int companyID, int reportID, int replacedBy, boolean restricted,
			boolean restrictedByCode, boolean restrictedByGroup,
			boolean restrictedByProfession, boolean restrictedByStore,
			boolean restrictedByLocationType,
			int restrictedDisplayType, String restrictedMessage, String code, ArrayList<Profession> professions,
			boolean accredited, boolean accredPending, int accredTypeID,
			float accredPoints, String accredNum, String accredDesc,
			String accredDetails, String accredCompetency, String accredObjectives, String accredCongratulatory,
			boolean rewards, int rewardsPoints) {
		super();
		this.scoID = scoID;
		this.datePublished = datePublished;
		this.dateClosed = dateClosed;
		this.type = type;
		this.formatType = formatType;
		this.active = active;
		this.certificate = certificate;
		this.comingSoon = comingSoon;
		this.is_New = is_New;
		this.description = description;
		this.summary = summary;
		this.abbrevation = abbrevation;
		this.image = image;
		this.url = url;
		this.notes = notes;
		this.disclaimer = disclaimer;
		this.disclaimerMsg = disclaimerMsg;
		this.audienceMsg = audienceMsg;
		this.siteID = siteID;
		this.ownerGroupID = ownerGroupID;
		this.brandID = brandID;
		this.companyID = companyID;
		this.reportID = reportID;
		this.replacedBy = replacedBy;
		this.restricted = restricted;
		this.restrictedByCode = restrictedByCode;
		this.restrictedByGroup = restrictedByGroup;
		this.restrictedByProfession = restrictedByProfession;		
		this.restrictedByStore = restrictedByStore;
		this.restrictedByLocationType = restrictedByLocationType;
		this.restrictedDisplayType = restrictedDisplayType;
		this.restrictedMessage = restrictedMessage;
		this.code = code;
		// Stores the caller's list itself, not a copy, so later edits by the caller show up in
		// this Module.
		this.professions = professions;
		this.accredited = accredited;
		this.accredPending = accredPending;
		this.accredTypeID = accredTypeID;
		this.accredPoints = accredPoints;
		this.accredNum = accredNum;
		this.accredDesc = accredDesc;
		this.accredDetails = accredDetails;
		this.accredCompetency = accredCompetency;
		this.accredObjectives = accredObjectives;
		this.accredCongratulatory = accredCongratulatory;
		this.rewards = rewards;
		this.rewardsPoints = rewardsPoints;
	}	
	
	public String getScoID() {
		return scoID;
	}
	public void setScoID(String scoID) {
		this.scoID = scoID;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Date getDatePublished() {
		return datePublished;
	}
	public void setDatePublished(Date datePublished) {
		this.datePublished = datePublished;
	}
	public Date getDateClosed() {
		return dateClosed;
	}
	public void setDateClosed(Date dateClosed) {
		this.dateClosed = dateClosed;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getFormatType() {
		return formatType;
	}
	public void setFormatType(int formatType) {
		this.formatType = formatType;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean isCertificate() {
		return certificate;
	}
	public void setCertificate(boolean certificate) {
		this.certificate = certificate;
	}
	public boolean isComingSoon() {
		return comingSoon;
	}
	public void setComingSoon(boolean comingSoon) {
		this.comingSoon = comingSoon;
	}	
	/**
	 * The boolean field is_New gets the accessor name isIs_New by the usual "is" plus field name
	 * pattern, and callers must use that exact name.
	 */
	public boolean isIs_New() {
		return is_New;
	}
	public void setIs_New(boolean is_New) {
		this.is_New = is_New;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getAbbrevation() {
		return abbrevation;
	}
	public void setAbbrevation(String abbrevation) {
		this.abbrevation = abbrevation;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public boolean isDisclaimer() {
		return disclaimer;
	}
	public void setDisclaimer(boolean disclaimer) {
		this.disclaimer = disclaimer;
	}
	public String getDisclaimerMsg() {
		return disclaimerMsg;
	}
	public void setDisclaimerMsg(String disclaimerMsg) {
		this.disclaimerMsg = disclaimerMsg;
	}
	public String getAudienceMsg() {
		return audienceMsg;
	}
	public void setAudienceMsg(String audienceMsg) {
		this.audienceMsg = audienceMsg;
	}	
	public int getBrandID() {
		return brandID;
	}
	public void setBrandID(int brandID) {
		this.brandID = brandID;
	}
	public int getCompanyID() {
		return companyID;
	}
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}
	public int getOwnerGroupID() {
		return ownerGroupID;
	}
	public void setOwnerGroupID(int ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}
	
	
	public int getReplacedBy() {
		return replacedBy;
	}
	public void setReplacedBy(int replacedBy) {
		this.replacedBy = replacedBy;
	}
	public boolean isRestricted() {
		return restricted;
	}
	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}
	public boolean isRestrictedByCode() {
		return restrictedByCode;
	}
	public void setRestrictedByCode(boolean restrictedByCode) {
		this.restrictedByCode = restrictedByCode;
	}
	public boolean isRestrictedByGroup() {
		return restrictedByGroup;
	}
	public void setRestrictedByGroup(boolean restrictedByGroup) {
		this.restrictedByGroup = restrictedByGroup;
	}
	public boolean isRestrictedByProfession() {
		return restrictedByProfession;
	}
	public boolean isRestrictedByStore() {
		return restrictedByStore;
	}
	public void setRestrictedByProfession(boolean restrictedByProfession) {
		this.restrictedByProfession = restrictedByProfession;
	}	
	public void setRestrictedByStore(boolean restrictedByStore) {
		this.restrictedByStore = restrictedByStore;
	}
	
	public boolean isRestrictedByLocationType() {
		return restrictedByLocationType;
	}
	public void setRestrictedByLocationType(boolean restrictedByLocationType) {
		this.restrictedByLocationType = restrictedByLocationType;
	}
	public int getRestrictedDisplayType() {
		return restrictedDisplayType;
	}
	public void setRestrictedDisplayType(int restrictedDisplayType) {
		this.restrictedDisplayType = restrictedDisplayType;
	}
	public String getRestrictedMessage() {
		return restrictedMessage;
	}
	public void setRestrictedMessage(String restrictedMessage) {
		this.restrictedMessage = restrictedMessage;
	}
	
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public ArrayList<Profession> getProfessions() {
		return professions;
	}
	public void setProfessions(ArrayList<Profession> professions) {
		this.professions = professions;
	}
	
	
	public boolean isAccredited() {
		return accredited;
	}
	public void setAccredited(boolean accredited) {
		this.accredited = accredited;
	}
	public boolean isAccredPending() {
		return accredPending;
	}
	public void setAccredPending(boolean accredPending) {
		this.accredPending = accredPending;
	}
	
	public float getAccredPoints() {
		return accredPoints;
	}
	public void setAccredPoints(float accredPoints) {
		this.accredPoints = accredPoints;
	}
	public String getAccredNum() {
		return accredNum;
	}
	public void setAccredNum(String accredNum) {
		this.accredNum = accredNum;
	}
	public String getAccredDesc() {
		return accredDesc;
	}
	public void setAccredDesc(String accredDesc) {
		this.accredDesc = accredDesc;
	}
	
	
	public String getAccredDetails() {
		return accredDetails;
	}
	public void setAccredDetails(String accredDetails) {
		this.accredDetails = accredDetails;
	}
	public String getAccredCongratulatory() {
		return accredCongratulatory;
	}
	public void setAccredCongratulatory(String accredCongratulatory) {
		this.accredCongratulatory = accredCongratulatory;
	}
	

	public boolean isRewards() {
		return rewards;
	}
	public void setRewards(boolean rewards) {
		this.rewards = rewards;
	}
	public int getRewardsPoints() {
		return rewardsPoints;
	}
	public void setRewardsPoints(int rewardsPoints) {
		this.rewardsPoints = rewardsPoints;
	}
	public int getAccredTypeID() {
		return accredTypeID;
	}
	public void setAccredTypeID(int accredTypeID) {
		this.accredTypeID = accredTypeID;
	}
	
	
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	
	public int getReportID() {
		return reportID;
	}
	public void setReportID(int reportID) {
		this.reportID = reportID;
	}
	
	
	
	public int getSiteID() {
		return siteID;
	}
	public void setSiteID(int siteID) {
		this.siteID = siteID;
	}
	/**
	 * Returns true only when dateClosed is set and the current time is strictly after it; a null
	 * dateClosed means never closed. For example, with dateClosed at 10:00:00.000, a call at
	 * exactly that millisecond returns false because Date.after is strict, and a call one
	 * millisecond later returns true. The clock is read on every call, so the same instance can
	 * flip from open to closed between calls.
	 */
	public boolean isClosed(){
		boolean closed = false;
		
		if(dateClosed != null){
			Date now = new Date();
			
			if(now.after(dateClosed)){ closed = true; }			
		}
		
		return closed;		
	}
	
	
	
	public String getAccredCompetency() {
		return accredCompetency;
	}
	public void setAccredCompetency(String accredCompetency) {
		this.accredCompetency = accredCompetency;
	}
	public String getAccredObjectives() {
		return accredObjectives;
	}
	public void setAccredObjectives(String accredObjectives) {
		this.accredObjectives = accredObjectives;
	}
	
	
	
	/**
	 * Concatenates every field. Null references print as "null", dates use Date.toString, and
	 * professions prints through the list's toString, which calls each Profession's toString.
	 */
	@Override
	public String toString() {
		return "Module [scoID=" + scoID + ", datePublished=" + datePublished
				+ ", dateClosed=" + dateClosed + ", type=" + type
				+ ", formatType=" + formatType + ", active=" + active
				+ ", certificate=" + certificate + ", comingSoon="
				+ comingSoon + ", is_New=" + is_New + ", description="
				+ description + ", summary=" + summary + ", abbrevation="
				+ abbrevation + ", image=" + image + ", url=" + url
				+ ", notes=" + notes + ", disclaimer=" + disclaimer
				+ ", disclaimerMsg=" + disclaimerMsg + ", audienceMsg="
				+ audienceMsg + ", siteID=" + siteID + ", companyID="
				+ companyID + ", brandID=" + brandID + ", ownerGroupID="
				+ ownerGroupID + ", replacedBy=" + replacedBy + ", reportID="
				+ reportID + ", restricted=" + restricted
				+ ", restrictedByCode=" + restrictedByCode
				+ ", restrictedByGroup=" + restrictedByGroup
				+ ", restrictedByProfession=" + restrictedByProfession
				+ ", restrictedByStore=" + restrictedByStore
				+ ", restrictedByLocationType=" + restrictedByLocationType
				+ ", restrictedDisplayType=" + restrictedDisplayType
				+ ", restrictedMessage=" + restrictedMessage + ", code=" + code
				+ ", professions=" + professions + ", accredited=" + accredited
				+ ", accredPending=" + accredPending + ", accredTypeID="
				+ accredTypeID + ", accredPoints=" + accredPoints
				+ ", accredNum=" + accredNum + ", accredDesc=" + accredDesc
				+ ", accredDetails=" + accredDetails + ", accredCompetency="
				+ accredCompetency + ", accredObjectives=" + accredObjectives
				+ ", accredCongratulatory=" + accredCongratulatory
				+ ", rewards=" + rewards + ", rewardsPoints=" + rewardsPoints
				+ "]";
	}
	/**
	 * Combines the same five fields that equals compares, which keeps equal objects' hashes equal.
	 * Booleans map to 1231 or 1237, as Boolean.hashCode does. For example, with is_New false,
	 * restricted true, scoID null and siteID and type 0: 31+1237=1268, then 31*1268+1231=40539,
	 * then 31*40539=1256709, then 38957979, then 1207697349. Because scoID, siteID, type, is_New
	 * and restricted all have setters, changing one while the object sits in a hash-based
	 * collection leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (is_New ? 1231 : 1237);
		result = prime * result + (restricted ? 1231 : 1237);
		result = prime * result + ((scoID == null) ? 0 : scoID.hashCode());
		result = prime * result + siteID;
		result = prime * result + type;
		return result;
	}
	/**
	 * The getClass comparison means an instance of a subclass never equals a plain Module. scoID
	 * is compared null-safely, so two null scoIDs count as a match. All other fields, including
	 * dates, accreditation and professions, are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Module other = (Module) obj;
		if (is_New != other.is_New)
			return false;
		if (restricted != other.restricted)
			return false;
		if (scoID == null) {
			if (other.scoID != null)
				return false;
		} else if (!scoID.equals(other.scoID))
			return false;
		if (siteID != other.siteID)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	


		
}
