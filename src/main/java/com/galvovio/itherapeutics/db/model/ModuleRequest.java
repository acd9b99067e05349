/*
 * Holds one request from one user to another for a training module. It records who asked (ID, name
 * and store), which module (moduleScoID, name and active flag) and when the request was made. The
 * constructor fills every field at once, and plain getters and setters expose each one. compareTo
 * orders requests by dateRequested, so a sorted collection lists the earliest request first.
 * toString prints every field for logging.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class ModuleRequest implements Comparable<ModuleRequest> {
	
	String toUserID;
	String fromUserID;
	String fromUserName;
	String fromUserStore;
	String moduleScoID;
	String moduleName;
	boolean moduleActive;
	/**
	 * This is the only sort key compareTo uses, so both requests being compared must have a
	 * non-null date or the comparison throws NullPointerException.
	 */
	Date dateRequested;
	
	/**
	 * @param toUserID
	 * @param fromUserID
	 * @param fromUserName
	 * @param fromUserStore
	 * @param moduleScoID
	 * @param moduleName
	 * @param moduleActive
	 * @param dateRequested
	 */
	public ModuleRequest(String toUserID, String fromUserID, String fromUserName, String fromUserStore,
			String moduleScoID, String moduleName, boolean moduleActive, Date dateRequested) {
		super();
		this.toUserID = toUserID;
		this.fromUserID = fromUserID;
		this.fromUserName = fromUserName;
		this.fromUserStore = fromUserStore;
		this.moduleScoID = moduleScoID;
		this.moduleName = moduleName;
		this.moduleActive = moduleActive;
		this.dateRequested = dateRequested;
	}
	public String getToUserID() {
		return toUserID;
	}
	public void setToUserID(String toUserID) {
		this.toUserID = toUserID;
	}
	public String getFromUserID() {
		return fromUserID;
	}
	public void setFromUserID(String fromUserID) {
		this.fromUserID = fromUserID;
	}
	public Date getDateRequested() {
		return dateRequested;
	}
	public void setDateRequested(Date dateRequested) {
		this.dateRequested = dateRequested;
	}
	public String getFromUserName() {
		return fromUserName;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	public String getFromUserStore() {
		return fromUserStore;
	}
	public void setFromUserStore(String fromUserStore) {
		this.fromUserStore = fromUserStore;
	}
	public String getModuleScoID() {
		return moduleScoID;
	}
	public void setModuleScoID(String moduleScoID) {
		this.moduleScoID = moduleScoID;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	
	/**
	 * Delegates to Date.compareTo, which gives a negative value when this request is earlier. Two
	 * requests made at the same instant compare as 0 even if every other field differs, so the
	 * ordering does not agree with the equals inherited from Object.
	 */
	@Override
	public int compareTo(ModuleRequest o) {
		return dateRequested.compareTo(o.dateRequested);
		
	}
	public boolean isModuleActive() {
		return moduleActive;
	}
	public void setModuleActive(boolean moduleActive) {
		this.moduleActive = moduleActive;
	}
	
	@Override
	public String toString() {
		return "ModuleRequest{" +
				"toUserID=" + toUserID +
				", fromUserID=" + fromUserID +
				", fromUserName=" + fromUserName +
				", fromUserStore=" + fromUserStore +
				", moduleScoID=" + moduleScoID +
				", moduleName=" + moduleName +
				", moduleActive=" + moduleActive +
				", dateRequested=" + dateRequested +
				'}';
	}
}
