/*
 * Summarises training progress for one training plan. The constructor takes the raw counts and
 * derives the module and member counts from the sizes of the plan's module and account
 * collections. It multiplies those two into the number of possible results, then turns completed
 * members and completed results into whole-number percentages through calcPerc. These derived
 * values are computed only in the constructor; the setters overwrite single fields and never
 * recompute the total or the percentages.
 */
package com.galvovio.itherapeutics.db.model;

public class TrStatsTrainingPlan {
    private TrainingPlan trainingPlan;
    private int numModules;
    private int numMembers;
    private int trCompleted;
    private int trIncomplete;
    private int trFailed;
    private int trReviewed;
    private int trEnrolled;
    /**
     * The product of numModules and numMembers, one expected result per module per member: 4
     * modules and 25 members give 100.
     */
    private int numModulesTotal;
    private int membersCompleted;
    private int membersCompletedPercent;
    private int modulesCompletedPercent;

    /**
     * Argument order is membersCompleted, trCompleted, trFailed, trReviewed, trIncomplete,
     * trEnrolled, unlike the field order. trainingPlan must be non-null because its collections
     * are read immediately.
     */
    public TrStatsTrainingPlan(TrainingPlan trainingPlan, int membersCompleted, int trCompleted, int trFailed, int trReviewed, int trIncomplete, int trEnrolled) {
        this.trainingPlan = trainingPlan;
        this.membersCompleted = membersCompleted;
        this.trCompleted = trCompleted;
        this.trIncomplete = trIncomplete;
        this.trFailed = trFailed;
        this.trReviewed = trReviewed;
        this.trEnrolled = trEnrolled;

        this.numModules = trainingPlan.getModules().size();
        this.numMembers = trainingPlan.getAccounts().size();
        this.numModulesTotal = (numModules * numMembers);

        // E.g. 7 of 20 members gives 35, and 30 completed results out of a total of 100 gives 30.
        this.membersCompletedPercent = calcPerc(membersCompleted, numMembers);
        this.modulesCompletedPercent = calcPerc(trCompleted, numModulesTotal);

    }

    // Percentage of n1 in n2, capped at 100
    private int calcPerc(int n1, int n2) {
        // Float division is truncated toward zero by the cast, so 2 of 3 gives 66.66 and then 66.
        // When n2 is 0, a positive n1 gives Infinity, which casts to Integer.MAX_VALUE and is then
        // capped to 100, while an n1 of 0 gives NaN, which casts to 0.
        int perc =  (int) ((n1 * 100.0f) / n2);
        // The cap covers counts larger than the base, e.g. 30 completed results against a total of
        // 25 reports 100.
        if (perc > 100) perc = 100;
        return perc;
    }

    public TrainingPlan getTrainingPlan() {
        return trainingPlan;
    }

    public void setTrainingPlan(TrainingPlan trainingPlan) {
        this.trainingPlan = trainingPlan;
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

    public int getNumModules() {
        return numModules;
    }

    public void setNumModules(int numModules) {
        this.numModules = numModules;
    }

    public int getNumAccounts() {
        return numMembers;
    }

    /**
     * Writes the same field as setNumMembers, and getNumAccounts and getNumMembers both read it.
     */
    public void setNumAccounts(int numAccounts) {
        this.numMembers = numAccounts;
    }

    public int getNumMembers() {
        return numMembers;
    }

    public void setNumMembers(int numMembers) {
        this.numMembers = numMembers;
    }

    public int getMembersCompleted() {
        return membersCompleted;
    }

    public void setMembersCompleted(int membersCompleted) {
        this.membersCompleted = membersCompleted;
    }

    public int getNumModulesTotal() {
        return numModulesTotal;
    }

    public void setNumModulesTotal(int numModulesTotal) {
        this.numModulesTotal = numModulesTotal;
    }

    public int getMembersCompletedPercent() {
        return membersCompletedPercent;
    }

    public void setMembersCompletedPercent(int membersCompletedPercent) {
        this.membersCompletedPercent = membersCompletedPercent;
    }

    public int getModulesCompletedPercent() {
        return modulesCompletedPercent;
    }

    public void setModulesCompletedPercent(int modulesCompletedPercent) {
        this.modulesCompletedPercent = modulesCompletedPercent;
    }

    @Override
    public String toString() {
        return "TrStatsTrainingPlan{" +
                "trainingPlan=" + trainingPlan +
                ", numModules=" + numModules +
                ", numMembers=" + numMembers +
                ", trCompleted=" + trCompleted +
                ", trIncomplete=" + trIncomplete +
                ", trFailed=" + trFailed +
                ", trReviewed=" + trReviewed +
                ", trEnrolled=" + trEnrolled +
                ", numModulesTotal=" + numModulesTotal +
                ", membersCompleted=" + membersCompleted +
                ", membersCompletedPercent=" + membersCompletedPercent +
                ", modulesCompletedPercent=" + modulesCompletedPercent +
                '}';
    }
}
