/*
 * Carries one reporting row: a company name, a module's sco and name, and a count of completed
 * trainings in trCompleted. The constructor sets all four values, plain accessors read or replace
 * them, and toString lists them for logging.
 */
package com.galvovio.itherapeutics.db.model;

/**
 * Holds the number of completed
 * trainings for a module
 */
public class ModuleTrainingSummary {

	String companyName;
	String sco;
	String moduleName;
	/**
	 * Stored exactly as the caller supplies it; the class does no range check on the count.
	 */
	int trCompleted;
	
	/**
	 * @param companyName
	 * @param sco
	 * @param moduleName
	 * @param trCompleted
	 */
	public ModuleTrainingSummary(String companyName, String sco, String moduleName, int trCompleted) {
		super();
		this.companyName = companyName;
		this.sco = sco;
		this.moduleName = moduleName;
		this.trCompleted = trCompleted;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getSco() {
		return sco;
	}
	public void setSco(String sco) {
		this.sco = sco;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public int getTrCompleted() {
		return trCompleted;
	}
	public void setTrCompleted(int trCompleted) {
		this.trCompleted = trCompleted;
	}
	
	@Override
	public String toString() {
		return "ModuleTrainingSummary{" +
				"companyName=" + companyName +
				", sco=" + sco +
				", moduleName=" + moduleName +
				", trCompleted=" + trCompleted +
				'}';
	}
	
}
