/*
 * Holds one row of a training report as text: a module's code and name, a month, optional
 * breakdown keys (state, territory, banner group, profession), and either counts for passed,
 * failed, reviewed and incomplete results or a module count. Each constructor fills a different
 * subset of fields, and any field it skips stays null. Territory is set only through its setter.
 * ReportTrainingObj gathers these rows into a list alongside numeric totals.
 */
package com.galvovio.itherapeutics.db.model;

public class ReportTraining {

	String	moduleCode;
	String	moduleName;
	String	month;
	String  state;
	String	territory;
	String  bannerGroup;
	String	profession;
	/**
	 * The counts are kept as strings, so a caller that adds them up must parse them first, e.g.
	 * "12" becomes 12.
	 */
	String	numModules;

	String	passed;
	String	failed;
	String	reviewed;
	String	incomplete;
	
	/**
	 * Fullest form: fills every field except territory, which stays null until setTerritory is
	 * called.
	 */
	public ReportTraining(String moduleCode, String moduleName, String month,
			String state, String bannerGroup, String profession,
			String numModules, String passed, String failed, String reviewed,
			String incomplete) {
		super();
		this.moduleCode = moduleCode;
		this.moduleName = moduleName;
		this.month = month;
		this.state = state;
		this.bannerGroup = bannerGroup;
		this.profession = profession;
		this.numModules = numModules;
		this.passed = passed;
		this.failed = failed;
		this.reviewed = reviewed;
		this.incomplete = incomplete;
	}

	/**
	 * Month-level form with no breakdown: state, bannerGroup, profession, territory and numModules
	 * stay null.
	 */
	public ReportTraining(String moduleCode, String moduleName, String month,
			String passed, String failed, String reviewed, String incomplete) {
		super();
		this.moduleCode = moduleCode;
		this.moduleName = moduleName;
		this.month = month;
		this.passed = passed;
		this.failed = failed;
		this.reviewed = reviewed;
		this.incomplete = incomplete;
	}
	
	

	/**
	 * Month-level form plus state; bannerGroup, profession, territory and numModules stay null.
	 */
	public ReportTraining(String moduleCode, String moduleName, String month,
			String state, String passed, String failed, String reviewed,
			String incomplete) {
		super();
		this.moduleCode = moduleCode;
		this.moduleName = moduleName;
		this.month = month;
		this.state = state;
		this.passed = passed;
		this.failed = failed;
		this.reviewed = reviewed;
		this.incomplete = incomplete;
	}

	/**
	 * Count-only form: sets numModules and leaves the four outcome counts and every breakdown key
	 * null.
	 */
	public ReportTraining(String moduleCode, String moduleName, String month,
			String numModules) {
		super();
		this.moduleCode = moduleCode;
		this.moduleName = moduleName;
		this.month = month;
		this.numModules = numModules;
	}


	public String getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getBannerGroup() {
		return bannerGroup;
	}
	public void setBannerGroup(String bannerGroup) {
		this.bannerGroup = bannerGroup;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getNumModules() {
		return numModules;
	}
	public void setNumModules(String numModules) {
		this.numModules = numModules;
	}
	public String getPassed() {
		return passed;
	}
	public void setPassed(String passed) {
		this.passed = passed;
	}
	public String getFailed() {
		return failed;
	}
	public void setFailed(String failed) {
		this.failed = failed;
	}
	public String getReviewed() {
		return reviewed;
	}
	public void setReviewed(String reviewed) {
		this.reviewed = reviewed;
	}
	public String getIncomplete() {
		return incomplete;
	}
	public void setIncomplete(String incomplete) {
		this.incomplete = incomplete;
	}

	
	public String getTerritory() {
		return territory;
	}

	public void setTerritory(String territory) {
		this.territory = territory;
	}

	/**
	 * Lists every field, territory included, and prints null for any field a constructor left
	 * unset, so the text has the same shape whichever constructor built the row.
	 */
	@Override
	public String toString() {
		return "ReportTraining [moduleCode=" + moduleCode + ", moduleName="
				+ moduleName + ", month=" + month + ", state=" + state
				+ ", bannerGroup=" + bannerGroup + ", profession="
				+ profession + ", territory=" + territory + ", numModules="
				+ numModules + ", passed=" + passed + ", failed=" + failed
				+ ", reviewed=" + reviewed + ", incomplete=" + incomplete + "]";
	}

}
