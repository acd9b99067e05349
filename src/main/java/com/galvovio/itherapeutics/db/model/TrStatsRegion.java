/*
 * Aggregates training statistics for one location region: store and user counts, completed,
 * incomplete, failed, reviewed and enrolled results, and an enrolment total. The only constructor
 * takes all nine values by position, and the accessors apply no checks. compareTo orders instances
 * alphabetically by the region's short name.
 */
package com.galvovio.itherapeutics.db.model;

public class TrStatsRegion {
    LocationRegion region = null;
    int numStores = 0;
    int numUsers = 0;
    int trCompleted = 0;
    int trIncomplete = 0;
    int trFailed = 0;
    int trReviewed = 0;
    int trEnrolled = 0;
    int trEnrolTotal = 0;

    /**
     * Parameters follow the field declaration order, with region first and trEnrolTotal last.
     */
    public TrStatsRegion(LocationRegion region, int numStores, int numUsers, int trCompleted, int trIncomplete, int trFailed, int trReviewed, int trEnrolled, int trEnrolTotal) {
        this.region = region;
        this.numStores = numStores;
        this.numUsers = numUsers;
        this.trCompleted = trCompleted;
        this.trIncomplete = trIncomplete;
        this.trFailed = trFailed;
        this.trReviewed = trReviewed;
        this.trEnrolled = trEnrolled;
        this.trEnrolTotal = trEnrolTotal;
    }

    public int getNumStores() {
        return numStores;
    }

    public void setNumStores(int numStores) {
        this.numStores = numStores;
    }

    public int getNumUsers() {
        return numUsers;
    }

    public void setNumUsers(int numUsers) {
        this.numUsers = numUsers;
    }

    public LocationRegion getRegion() {
        return region;
    }

    public void setRegion(LocationRegion region) {
        this.region = region;
    }

    public int getTrCompleted() {
        return trCompleted;
    }

    public void setTrCompleted(int trCompleted) {
        this.trCompleted = trCompleted;
    }

    public int getTrEnrolTotal() {
        return trEnrolTotal;
    }

    public void setTrEnrolTotal(int trEnrolTotal) {
        this.trEnrolTotal = trEnrolTotal;
    }

    public int getTrEnrolled() {
        return trEnrolled;
    }

    public void setTrEnrolled(int trEnrolled) {
        this.trEnrolled = trEnrolled;
    }

    public int getTrFailed() {
        return trFailed;
    }

    public void setTrFailed(int trFailed) {
        this.trFailed = trFailed;
    }

    public int getTrIncomplete() {
        return trIncomplete;
    }

    public void setTrIncomplete(int trIncomplete) {
        this.trIncomplete = trIncomplete;
    }

    public int getTrReviewed() {
        return trReviewed;
    }

    public void setTrReviewed(int trReviewed) {
        this.trReviewed = trReviewed;
    }

    @Override
    public String toString() {
        // The region is rendered through its own toString.
        return "TrStatsRegion{" +
                "region=" + region +
                ", numStores=" + numStores +
                ", numUsers=" + numUsers +
                ", trCompleted=" + trCompleted +
                ", trIncomplete=" + trIncomplete +
                ", trFailed=" + trFailed +
                ", trEnrolled=" + trEnrolled +
                ", trEnrolTotal=" + trEnrolTotal +
                '}';
    }

    /**
     * Calls String.compareTo on each region's getShortName, so both regions and their short names
     * must be non-null or a NullPointerException is thrown. The order is case-sensitive: "North"
     * sorts before "east". The class does not declare Comparable, so sorting a list of these needs
     * an explicit comparator such as TrStatsRegion::compareTo.
     */
    public int compareTo(TrStatsRegion r) {
        return this.region.getShortName().compareTo(r.region.getShortName());
    }
}
