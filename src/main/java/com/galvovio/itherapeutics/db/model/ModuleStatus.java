/*
 * Pairs a Module with one user's training result for it: a raw status code, a completion date and
 * reward points. The constructor stores the raw code in trStatus and at once derives a display
 * label into trStatusDesc through getStatus. setTrStatus does not refresh that label, so a caller
 * that changes the code must also call setTrStatusDesc. Sorting follows the module's description,
 * and isClosed reads the module's dateClosed.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class ModuleStatus implements Comparable<ModuleStatus> {
	public int rewardPoints = 0;
	public Date dateCompleted = null;
	public String trStatus = "";
	public String trStatusDesc = "";
	public Module module = null;

	public ModuleStatus(String trStatus, Date dateCompleted, int rewardPoints, Module module) {
		this.trStatus = trStatus;
		this.rewardPoints = rewardPoints;
		this.dateCompleted = dateCompleted;
		this.module = module;
		// Must run after trStatus is assigned because getStatus reads it; a null trStatus throws
		// here.
		this.trStatusDesc = getStatus();
	}
	
	@Override
	public int compareTo(ModuleStatus o) {
		// Compares module descriptions with String.compareTo, which is case-sensitive. A null
		// module or description on either side throws.
		return this.module.description.compareTo(o.module.description);
	}
	
	public Date getDateCompleted() {
		return dateCompleted;
	}
	public void setDateCompleted(Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}
	public String getTrStatus() {
		return trStatus;
	}
	public void setTrStatus(String trStatus) {
		this.trStatus = trStatus;
	}
	public int getRewardPoints() {
		return rewardPoints;
	}
	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}
	public Module getModule() {
		return module;
	}
	public void setModule(Module module) {
		this.module = module;
	}
	public boolean isClosed() {
		return module.dateClosed != null;
	}
	
	public String getTrStatusDesc() {
		return trStatusDesc;
	}

	public void setTrStatusDesc(String trStatusDesc) {
		this.trStatusDesc = trStatusDesc;
	}

	/**
	 * Each line tests one raw code and overwrites status only on a match. For example,
	 * "user-passed" yields "Passed", while an unlisted code such as "PASSED" leaves the empty
	 * string.
	 */
	public String getStatus() {
		
		String status = "";
		status = trStatus.equals("incomplete") ? "Incomplete" : status;
		status = trStatus.equals("user-failed") ? "Failed" : status;
		status = trStatus.equals("user-passed") ? "Passed" : status;
		status = trStatus.equals("not-attempted") ? "Enrolled" : status;
		status = trStatus.equals("completed") ? "Completed" : status;
		status = trStatus.equals("review") ? "Reviewed" : status;
		
		return status;
	}

	@Override
	public String toString() {
		return "ModuleStatus{" +
				"rewardPoints=" + rewardPoints +
				", dateCompleted=" + dateCompleted +
				", trStatus=" + trStatus +
				", trStatusDesc=" + trStatusDesc +
				", module=" + module +
				'}';
	}
}
