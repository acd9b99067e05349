/*
 * Pairs an enrolRef with a scoId as one value object. Both come from the constructor, can be
 * replaced by setters, and appear in toString for logging.
 */
package com.galvovio.itherapeutics.db.model;

/**
 * Payload model.
 */
public class PayLoad {

    String enrolRef;
    String scoId;

    public PayLoad(String enrolRef, String scoId) {
        this.enrolRef = enrolRef;
        this.scoId = scoId;
    }

    public String getEnrolRef() {
        return enrolRef;
    }

    public void setEnrolRef(String enrolRef) {
        this.enrolRef = enrolRef;
    }

    public String getScoId() {
        return scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    @Override
    public String toString() {
        return "PayLoad [enrolRef=" + enrolRef + ", scoId=" + scoId + "]";
    }
}
