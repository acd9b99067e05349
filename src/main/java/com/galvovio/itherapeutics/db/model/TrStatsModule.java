/*
 * Carries training statistics for one module: counts of passed, failed, incomplete and reviewed
 * results, an enrolled count and an enrolment total. Every counter starts at 0 and the module at
 * null. An instance made with the no-argument constructor can therefore be filled in piece by
 * piece through the setters.
 */
package com.galvovio.itherapeutics.db.model;

public class TrStatsModule {
    Module module = null;
    int trPassed = 0;
    int trFailed = 0;
    int trIncomplete = 0;
    int trReviewed = 0;
    int trEnrolled = 0;
    int trEnrolTotal = 0;

    public TrStatsModule() {
    }

    /**
     * Argument order is passed, then incomplete, then failed, which differs from the field order.
     * Swapping the two middle ints still compiles, e.g. new TrStatsModule(m, 5, 2, 1, 0, 8, 10)
     * stores trIncomplete 2 and trFailed 1.
     */
    public TrStatsModule(Module module, int trPassed, int trIncomplete, int trFailed, int trReviewed, int trEnrolled, int trEnrolTotal) {
        this.module = module;
        this.trPassed = trPassed;
        this.trIncomplete = trIncomplete;
        this.trFailed = trFailed;
        this.trReviewed = trReviewed;
        this.trEnrolled = trEnrolled;
        this.trEnrolTotal = trEnrolTotal;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public int getTrPassed() {
        return trPassed;
    }

    public void setTrPassed(int trPassed) {
        this.trPassed = trPassed;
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
        // The module is rendered through its own toString, or as null when none is set.
        return "TrStatsModule{" +
                "module=" + module +
                ", trPassed=" + trPassed +
                ", trFailed=" + trFailed +
                ", trIncomplete=" + trIncomplete +
                ", trReviewed=" + trReviewed +
                ", trEnrolled=" + trEnrolled +
                ", trEnrolTotal=" + trEnrolTotal +
                '}';
    }
}
