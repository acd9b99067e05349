/*
 * Holds one store's identity and address details together with its training statistics: last
 * training date, a kpi value, result counters and a user count. The one-argument constructor makes
 * a list entry that knows only its id, with every other String empty, the counters 0 and
 * lastTraining null. The nine-argument constructor also sets the identity and address fields, and
 * the statistics are then filled in through setters. Instances sort by store name through
 * compareTo.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class TrStatsStore implements Comparable<TrStatsStore> {

    /**
     * String fields start as empty strings rather than null, so an entry made with the id-only
     * constructor can be compared and printed without null checks.
     */
    private String storeID = "";
    private String imsCode = "";
    private String storeName = "";
    private String locality1 = "";
    private String locality2 = "";
    private String region = "";
    private String postcode = "";
    private String country = "";
    private String type = "";
    /**
     * Stays null until setLastTraining is called, because no constructor sets it.
     */
    private Date lastTraining = null;
    private int kpi = 0;
    private int trCompleted = 0;
    private int trIncomplete = 0;
    private int trFailed = 0;
    private int trReviewed = 0;
    private int trEnrolled = 0;
    private int trEnrolTotal = 0;
    private int numUsers = 0;

    //Simple list entry initialise
    public TrStatsStore(String storeID) {
        this.storeID = storeID;
    }

    /**
     * Arguments come in the order region, country, postcode, which differs from the field order;
     * passing postcode before country stores the two swapped. A null passed here replaces the
     * empty-string default.
     */
    public TrStatsStore(String storeID, String imsCode, String storeName, String locality1, String locality2,
                          String region, String country, String postcode, String type) {
        this.storeID = storeID;
        this.imsCode = imsCode;
        this.storeName = storeName;
        this.locality1 = locality1;
        this.locality2 = locality2;
        this.region = region;
        this.country = country;
        this.postcode = postcode;
        this.type = type;
    }

    public int getNumUsers() {
        return numUsers;
    }

    public void setNumUsers(int numUsers) {
        this.numUsers = numUsers;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getImsCode() {
        return imsCode;
    }

    public void setImsCode(String imsCode) {
        this.imsCode = imsCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLocality1() {
        return locality1;
    }

    public void setLocality1(String locality1) {
        this.locality1 = locality1;
    }

    public String getLocality2() {
        return locality2;
    }

    public void setLocality2(String locality2) {
        this.locality2 = locality2;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getTrReviewed() {
        return trReviewed;
    }

    public void setTrReviewed(int trReviewed) {
        this.trReviewed = trReviewed;
    }

    @Override
    public String toString() {
        // Fields are concatenated directly, so lastTraining appears as Date.toString output or as
        // null.
        return "TrStatsStore{" +
                "storeID=" + storeID +
                ", imsCode=" + imsCode +
                ", storeName=" + storeName +
                ", locality1=" + locality1 +
                ", locality2=" + locality2 +
                ", region=" + region +
                ", country=" + country +
                ", postcode=" + postcode +
                ", type=" + type +
                ", lastTraining=" + lastTraining +
                ", kpi=" + kpi +
                ", trCompleted=" + trCompleted +
                ", trIncomplete=" + trIncomplete +
                ", trFailed=" + trFailed +
                ", trEnrolled=" + trEnrolled +
                ", trEnrolTotal=" + trEnrolTotal +
                ", trReviewed=" + trReviewed +
                ", numUsers=" + numUsers +
                '}';
    }

    @Override
    public int compareTo(TrStatsStore o) {
        // String.compareTo is case-sensitive and compares character codes, so "Zeta" sorts before
        // "alpha". An id-only entry has an empty name and sorts before every named store. A null
        // storeName set through the full constructor makes this throw a NullPointerException.
        return this.storeName.compareTo(o.storeName);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
