/*
 * Holds one report configuration: its identity, company, name, a set of boolean section flags,
 * sort and frequency codes, and an output file name. setupReportingDetails takes a calendar day
 * and derives two things from it: a period end date snapped to the first or sixteenth of that
 * month, and whether the report is due on that day. Until that method runs, runNow stays true from
 * construction. toString renders every field for logging.
 */
package com.galvovio.itherapeutics.system.reports;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReportProfile {

    private int id;
    private int companyID;
    private String name;
    /**
     * Both are null after construction; setupReportingDetails fills only the end date, and the
     * start date changes only through its setter.
     */
    private Date datePeriodicStart, datePeriodicEnd;

    private boolean hasStoreCodes;
    private boolean hasInteractions;
    private boolean hasFeedback;
    private boolean sumState;
    private boolean sumStateProfession;
    private boolean territoryData;
    private boolean allStat;
    private boolean phoneNumbers;
    private boolean hasCTA;
    private boolean feePerActivity;

    /**
     * Neither interactions nor scos is set by the constructor, so both stay null until their
     * setters are called.
     */
    private String interactions;
    private String sort;
    /**
     * Compared against "M" and "F" in setupReportingDetails, so it must be non-null before that
     * call.
     */
    private String freq;

    private String scos;
    private String file;
    private boolean runNow;

    /**
     * The parameter order does not follow the field order (sumState comes before hasInteractions,
     * and hasFeeback comes after allStat), so callers must match positions exactly.
     */
    public ReportProfile(int id, int coID, String n, String s, String freq, boolean hasStoreCodes, boolean sumState,
                         boolean sumStateProfession, boolean hasInteractions, boolean territoryData, boolean allStat,
                         boolean hasFeeback, boolean phoneNumbers, boolean hasCTA, boolean feePerActivity, String filename) {

        companyID = coID;
        hasFeedback = hasFeeback;
        this.id = id;
        name = n;
        sort = s;
        this.freq = freq;
        this.hasStoreCodes = hasStoreCodes;
        this.hasInteractions = hasInteractions;
        this.territoryData = territoryData;
        this.sumState = sumState;
        this.sumStateProfession = sumStateProfession;
        this.allStat = allStat;
        this.phoneNumbers = phoneNumbers;
        this.hasCTA = hasCTA;
        file = filename;
        this.feePerActivity = feePerActivity;
        datePeriodicStart = null;
        datePeriodicEnd = null;

        // A profile that never passes through setupReportingDetails therefore counts as due to
        // run.
        runNow = true;
    }

    /**
     * The end date comes from the rounded day, but the due check reads the unrounded day straight
     * from cal.
     */
    public void setupReportingDetails(Calendar cal) {
        int dayNumber = cal.get(Calendar.DAY_OF_MONTH);
        int monthNumber = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so index 0 becomes 1 to match the month field of the parse
        // pattern.
        monthNumber += 1;
        int yearNumber = cal.get(Calendar.YEAR);

        // Days 1 to 15 map to 1, and days 16 and above map to 16; for example, 9 becomes 1, while
        // 20 and 31 both become 16.
        if (dayNumber < 16) {
            dayNumber = 1;
        } else {
            dayNumber = 16;
        }

        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
        try {

            // The parts are not zero-padded, so month 3 and day 1 give "-3-1" at the end.
            // SimpleDateFormat's numeric parsing still accepts this, and it yields midnight in the
            // default time zone.
            String dateStr = String.format("%s-%s-%s", String.valueOf(yearNumber), String.valueOf(monthNumber), String.valueOf(dayNumber));
            // If parsing throws, the empty catch leaves datePeriodicEnd at whatever value it held
            // before.
            datePeriodicEnd = sdfInput.parse(dateStr);


        } catch (ParseException pe) {

        }

        // Resetting to false first stops an earlier result from carrying over; any freq other than
        // "M" or "F" is never due.
        runNow = false;
        // Monthly profiles are due only on day 1 of the month.
        if (freq.equals("M") && cal.get(Calendar.DAY_OF_MONTH) == 1) {
            runNow = true;
        }

        // This uses the raw day, so day 20 gives false even though the end date snaps to 16.
        if (freq.equals("F") && (cal.get(Calendar.DAY_OF_MONTH) == 1 || cal.get(Calendar.DAY_OF_MONTH) == 16)) {
            runNow = true;
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasStoreCodes() {
        return hasStoreCodes;
    }

    public void setHasStoreCodes(boolean hasStoreCodes) {
        this.hasStoreCodes = hasStoreCodes;
    }

    public boolean isHasInteractions() {
        return hasInteractions;
    }

    public void setHasInteractions(boolean hasInteractions) {
        this.hasInteractions = hasInteractions;
    }

    public boolean isHasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public boolean isSumState() {
        return sumState;
    }

    public void setSumState(boolean sumState) {
        this.sumState = sumState;
    }

    public boolean isSumStateProfession() {
        return sumStateProfession;
    }

    public void setSumStateProfession(boolean sumStateProfession) {
        this.sumStateProfession = sumStateProfession;
    }

    public boolean isTerritoryData() {
        return territoryData;
    }

    public void setTerritoryData(boolean territoryData) {
        this.territoryData = territoryData;
    }

    public boolean isAllStat() {
        return allStat;
    }

    public void setAllStat(boolean allStat) {
        this.allStat = allStat;
    }

    public boolean isPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(boolean phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String getInteractions() {
        return interactions;
    }

    public void setInteractions(String interactions) {
        this.interactions = interactions;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getScos() {
        return scos;
    }

    public void setScos(String scos) {
        this.scos = scos;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isFeePerActivity() {
        return feePerActivity;
    }

    public void setFeePerActivity(boolean feePerActivity) {
        this.feePerActivity = feePerActivity;
    }

    public boolean isHasCTA() {
        return hasCTA;
    }

    public void setHasCTA(boolean hasCTA) {
        this.hasCTA = hasCTA;
    }

    public Date getDatePeriodicStart() {
        return datePeriodicStart;
    }

    /**
     * java.sql.Date extends java.util.Date, so the value is stored as given and the getter returns
     * it typed as java.util.Date.
     */
    public void setDatePeriodicStart(java.sql.Date datePeriodicStart) {
        this.datePeriodicStart = datePeriodicStart;
    }

    public Date getDatePeriodicEnd() {
        return datePeriodicEnd;
    }

    /**
     * This replaces whatever setupReportingDetails computed; a later call to that method
     * overwrites it again.
     */
    public void setDatePeriodicEnd(java.sql.Date datePeriodicEnd) {
        this.datePeriodicEnd = datePeriodicEnd;
    }

    public boolean isRunNow() {
        return runNow;
    }

    public void setRunNow(boolean runNow) {
        this.runNow = runNow;
    }

    @Override
    public String toString() {
        return "ReportProfile{" +
                "id=" + id +
                ", companyID=" + companyID +
                ", name=" + name +
                ", datePeriodicStart=" + datePeriodicStart +
                ", datePeriodicEnd=" + datePeriodicEnd +
                ", hasStoreCodes=" + hasStoreCodes +
                ", hasInteractions=" + hasInteractions +
                ", hasFeedback=" + hasFeedback +
                ", sumState=" + sumState +
                ", sumStateProfession=" + sumStateProfession +
                ", territoryData=" + territoryData +
                ", allStat=" + allStat +
                ", phoneNumbers=" + phoneNumbers +
                ", hasCTA=" + hasCTA +
                ", feePerActivity=" + feePerActivity +
                ", interactions=" + interactions +
                ", sort=" + sort +
                ", freq=" + freq +
                ", scos=" + scos +
                ", file=" + file +
                ", runNow=" + runNow +
                '}';
    }
}
