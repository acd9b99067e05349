/*
 * Holds a snapshot of counts for members, groups, stores, brands and modules, together with the
 * date they refer to, kept as a string.
 */
package com.galvovio.itherapeutics.db.model;

public class SupplierStat {

	/**
	 * These initial values are overwritten by the only constructor, so currentDate can still end
	 * up null if null is passed in.
	 */
	int		statMembers		= 0;
	int		statGroups		= 0;
	int		statStores		= 0;
	int		statBrands		= 0;
	int		statModules		= 0;
	String	currentDate		= "";

	/**
	 * Every field must be supplied by the caller; no count is computed here.
	 */
	public SupplierStat(int statMembers, int statGroups, int statStores,
			int statBrands, int statModules, String currentDate) {
		this.statMembers = statMembers;
		this.statGroups	 = statGroups;
		this.statStores	 = statStores;
		this.statBrands	 = statBrands;
		this.statModules = statModules;
		this.currentDate = currentDate;
	}

	public int getStatMembers() {
		return statMembers;
	}

	public void setStatMembers(int statMembers) {
		this.statMembers = statMembers;
	}

	public int getStatGroups() {
		return statGroups;
	}

	public void setStatGroups(int statGroups) {
		this.statGroups = statGroups;
	}

	public int getStatStores() {
		return statStores;
	}

	public void setStatStores(int statStores) {
		this.statStores = statStores;
	}

	public int getStatBrands() {
		return statBrands;
	}

	public void setStatBrands(int statBrands) {
		this.statBrands = statBrands;
	}

	public int getStatModules() {
		return statModules;
	}

	public void setStatModules(int statModules) {
		this.statModules = statModules;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	/**
	 * Writes a header line and an underline, then the six labelled values on one line with no
	 * separator between them. %s formats each int as its decimal digits, e.g. statMembers
	 * [12]statGroups [3].
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("SupplierStat\n");
		sb.append("------------\n");
		sb.append(String.format("statMembers [%s]", statMembers));
		sb.append(String.format("statGroups [%s]", statGroups));
		sb.append(String.format("statStores [%s]", statStores));
		sb.append(String.format("statBrands [%s]", statBrands));
		sb.append(String.format("statModules [%s]", statModules));
		sb.append(String.format("currentDate [%s]", currentDate));

		return sb.toString();
	}

}
