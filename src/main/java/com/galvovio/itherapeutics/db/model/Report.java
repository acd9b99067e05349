package com.galvovio.itherapeutics.db.model;

/**
 * it is used to store the
 * report profile 
 */
public class Report {
	
	private int id;
	private int companyID;
	private String name;
	private boolean hasStoreCodes;
	private boolean hasInteractions;
	private boolean hasFeedback;
	private boolean sumState;
	private boolean sumStateProfession;
	private boolean territoryData;
	private boolean allStat;
	private boolean phoneNumbers;
	/**
	 * The constructor never sets interactions or scos. Both stay null until setInteractions or
	 * setScos is called.
	 */
	private String interactions;
	/**
	 * sort and freq are plain strings. This class never checks that their values are allowed.
	 */
	private String sort;
	private String freq;
	private String scos;
	private String file;
	private boolean feePerActivity;
	
	/**
	 * 
	 * @param id
	 * @param coID
	 * @param n
	 * @param s
	 * @param freq
	 * @param hasStoreCodes
	 * @param sumState
	 * @param sumStateProfession
	 * @param hasInteractions
	 * @param territoryData
	 * @param allStat
	 * @param hasFeeback
	 * @param phoneNumbers
	 * @param feePerActivity
	 * @param filename
	 */
	public Report(int id, int coID, String n, String s, String freq, boolean hasStoreCodes, boolean sumState, boolean sumStateProfession, boolean hasInteractions, boolean territoryData, boolean allStat, boolean hasFeeback, boolean phoneNumbers, boolean feePerActivity, String filename) {
		// The constructor takes thirteen positional arguments, nine of them booleans, in an order
		// unlike the field order. Swapping any two booleans still compiles and silently changes
		// the report. Map the short names like this: coID to companyID, n to name, s to sort,
		// hasFeeback to hasFeedback, filename to file. feePerActivity is the last boolean and
		// comes just before filename.
		this.companyID = coID;
		this.hasFeedback = hasFeeback;
		this.id = id;
		this.name = n;
		this.sort = s;
		this.freq = freq;
		this.hasStoreCodes = hasStoreCodes;	
		this.hasInteractions = hasInteractions;
		this.territoryData = territoryData;
		this.sumState = sumState;	
		this.sumStateProfession = sumStateProfession;		
		this.allStat = allStat;
		this.phoneNumbers = phoneNumbers;
		this.file = filename;
		this.feePerActivity = feePerActivity;		
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the companyID
	 */
	public int getCompanyID() {
		return companyID;
	}

	/**
	 * @param companyID the companyID to set
	 */
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the hasStoreCodes
	 */
	public boolean isHasStoreCodes() {
		return hasStoreCodes;
	}

	/**
	 * @param hasStoreCodes the hasStoreCodes to set
	 */
	public void setHasStoreCodes(boolean hasStoreCodes) {
		this.hasStoreCodes = hasStoreCodes;
	}

	/**
	 * @return the hasInteractions
	 */
	public boolean isHasInteractions() {
		return hasInteractions;
	}

	/**
	 * @param hasInteractions the hasInteractions to set
	 */
	public void setHasInteractions(boolean hasInteractions) {
		this.hasInteractions = hasInteractions;
	}
	
	/**
	 * @return the hasFeedback
	 */
	public boolean isHasFeedback() {
		return hasFeedback;
	}

	/**
	 * @param hasFeedback the hasFeedback to set
	 */
	public void setHasFeedback(boolean hasFeedback) {
		this.hasFeedback = hasFeedback;
	}

	/**
	 * @return the sumState
	 */
	public boolean isSumState() {
		return sumState;
	}

	/**
	 * @param sumState the sumState to set
	 */
	public void setSumState(boolean sumState) {
		this.sumState = sumState;
	}

	public boolean isSumStateProfession() {
		return sumStateProfession;
	}

	public void setSumStateProfession(boolean sumStateProfession) {
		this.sumStateProfession = sumStateProfession;
	}

	/**
	 * @return the territoryData
	 */
	public boolean isTerritoryData() {
		return territoryData;
	}

	/**
	 * @param territoryData the territoryData to set
	 */
	public void setTerritoryData(boolean territoryData) {
		this.territoryData = territoryData;
	}

	/**
	 * @return the allStat
	 */
	public boolean isAllStat() {
		return allStat;
	}

	/**
	 * @param allStat the allStat to set
	 */
	public void setAllStat(boolean allStat) {
		this.allStat = allStat;
	}
	
	/**
	 * @return the phoneNumbers
	 */
	public boolean isPhoneNumbers() {
		return phoneNumbers;
	}
	
	/**
	 * @param phoneNumbers the phoneNumbers to set
	 */
	public void setPhoneNumbers(boolean phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
	
	/**
	 * @return the interactions
	 */
	public String getInteractions() {
		return interactions;
	}

	/**
	 * @param interactions the interactions to set
	 */
	public void setInteractions(String interactions) {
		this.interactions = interactions;
	}

	/**
	 * @return the sort
	 */
	public String getSort() {
		return sort;
	}

	/**
	 * @param sort the sort to set
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * @return the freq
	 */
	public String getFreq() {
		return freq;
	}

	/**
	 * @param freq the freq to set
	 */
	public void setFreq(String freq) {
		this.freq = freq;
	}

	/**
	 * @return the scos
	 */
	public String getScos() {
		return scos;
	}

	/**
	 * @param scos the scos to set
	 */
	public void setScos(String scos) {
		this.scos = scos;
	}

	/**
	 * @return the file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * @return the feePerActivity
	 */
	public boolean isFeePerActivity() {
		return feePerActivity;
	}

	/**
	 * @param feePerActivity the feePerActivity to set
	 */
	public void setFeePerActivity(boolean feePerActivity) {
		this.feePerActivity = feePerActivity;
	}

	@Override
	public String toString() {
		// The text starts with "ReportProfile", not "Report", so search logs for that label.
		return "ReportProfile{" +
				"id=" + id +
				", companyID=" + companyID +
				", name=" + name +
				", hasStoreCodes=" + hasStoreCodes +
				", hasInteractions=" + hasInteractions +
				", hasFeedback=" + hasFeedback +
				", sumState=" + sumState +
				", sumStateProfession=" + sumStateProfession +
				", territoryData=" + territoryData +
				", allStat=" + allStat +
				", phoneNumbers=" + phoneNumbers +
				", interactions=" + interactions +
				", sort=" + sort +
				", freq=" + freq +
				", scos=" + scos +
				", file=" + file +
				", feePerActivity=" + feePerActivity +
				'}';
	}
	
	
}
