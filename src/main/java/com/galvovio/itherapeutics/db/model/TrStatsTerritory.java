/*
 * Holds training statistics for one territory alongside its id, name, rep name and store count.
 * The constructor fills only those four values, so lastTraining stays null and kpi and every
 * result counter stay 0 until their setters are called. compareTo orders territories by name, and
 * toString builds a compact labelled dump.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class TrStatsTerritory implements Comparable<TrStatsTerritory> {

    private String territoryID = "";
    private String territoryName = "";
    private String repName = "";
    private int numStores = 0;
    private Date lastTraining = null;
    private int kpi = 0;
    private int trCompleted = 0;
    private int trIncomplete = 0;
    private int trFailed = 0;
    private int trReviewed = 0;
    private int trEnrolled = 0;
    private int trEnrolTotal = 0;


    //Simple list entry initialise
    public TrStatsTerritory(String territoryID, String territoryName, int numStores, String repName) {
        this.territoryID = territoryID;
        this.territoryName = territoryName;
        this.numStores = numStores;
        this.repName = repName;
    }


    public String getTerritoryID() {
        return territoryID;
    }

    public void setTerritoryID(String territoryID) {
        this.territoryID = territoryID;
    }

    public String getTerritoryName() {
        return territoryName;
    }

    public void setTerritoryName(String territoryName) {
        this.territoryName = territoryName;
    }

    public String getRepName() {
        return repName;
    }

    public void setRepName(String repName) {
        this.repName = repName;
    }

    public int getNumStores() {
        return numStores;
    }

    public void setNumStores(int numStores) {
        this.numStores = numStores;
    }

    public Date getLastTraining() {
        return lastTraining;
    }

    public void setLastTraining(Date lastTraining) {
        this.lastTraining = lastTraining;
    }

    public int getKpi() {
        return kpi;
    }

    public void setKpi(int kpi) {
        this.kpi = kpi;
    }

    public int getTrCompleted() {
        return trCompleted;
    }

    public void setTrCompleted(int trCompleted) {
        this.trCompleted = trCompleted;
    }

    public int getTrIncomplete() {
        return trIncomplete;
    }

    public void setTrIncomplete(int trIncomplete) {
        this.trIncomplete = trIncomplete;
    }

    public int getTrFailed() {
        return trFailed;
    }

    public void setTrFailed(int trFailed) {
        this.trFailed = trFailed;
    }

    public int getTrReviewed() {
        return trReviewed;
    }

    public void setTrReviewed(int trReviewed) {
        this.trReviewed = trReviewed;
    }

    public int getTrEnrolled() {
        return trEnrolled;
    }

    public void setTrEnrolled(int trEnrolled) {
        this.trEnrolled = trEnrolled;
    }

    public int getTrEnrolTotal() {
        return trEnrolTotal;
    }

    public void setTrEnrolTotal(int trEnrolTotal) {
        this.trEnrolTotal = trEnrolTotal;
    }

    @Override
    public String toString() {

        // Segments are appended with no separator, so the output runs together, e.g. territoryID
        // [T1]territoryName [North]repName [R1]numStores[4]kpi[0]. Only nine values appear:
        // lastTraining, trReviewed and trEnrolTotal are not printed.
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("territoryID [%s]", this.territoryID));
        sb.append(String.format("territoryName [%s]", this.territoryName));
        sb.append(String.format("repName [%s]", this.repName));
        sb.append(String.format("numStores[%s]", this.numStores));
        sb.append(String.format("kpi[%s]", this.kpi));
        sb.append(String.format("trCompleted[%s]", this.trCompleted));
        sb.append(String.format("trIncomplete[%s]", this.trIncomplete));
        sb.append(String.format("trFailed[%s]", this.trFailed));
        sb.append(String.format("trEnrolled[%s]", this.trEnrolled));

        return sb.toString();
    }

    /**
     * Case-sensitive String.compareTo on territoryName. The field's empty-string default is always
     * overwritten by the constructor, so a null name passed in makes this throw a
     * NullPointerException.
     */
    public int compareTo(TrStatsTerritory o) {
        return this.territoryName.compareTo(o.territoryName);
    }
}
