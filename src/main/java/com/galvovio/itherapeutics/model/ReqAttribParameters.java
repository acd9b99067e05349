/*
 * Mutable holder for ten string request values, including a page name, a redirect URL and several
 * reference and anchor values. Callers fill it through the all-fields constructor or the setters,
 * and toString shows every field.
 */
package com.galvovio.itherapeutics.model;

public class ReqAttribParameters {
    /**
     * Fields have package access, so code in the same package can read or write them without going
     * through the accessors.
     */
    String pageName;
    String redirectUrl;
    String p;
    String refId;
    String pRef;
    String pAnchor;
    String enrolRef;
    String scoId;
    String pFrom;
    String extraParams;
    
    /**
     * Leaves every field null until a setter fills it.
     */
    public ReqAttribParameters() {}
    
    /**
     * Parameters follow the field order; because all ten are Strings, passing two of them in
     * swapped positions still compiles and stores the values in the wrong fields.
     */
    public ReqAttribParameters(String pageName, String redirectUrl, String p, String refId, String pRef,
            String pAnchor, String enrolRef, String scoId, String pFrom, String extraParams) {
        this.pageName = pageName;
        this.redirectUrl = redirectUrl;
        this.p = p;
        this.refId = refId;
        this.pRef = pRef;
        this.pAnchor = pAnchor;
        this.enrolRef = enrolRef;
        this.scoId = scoId;
        this.pFrom = pFrom;
        this.extraParams = extraParams;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getpRef() {
        return pRef;
    }

    public void setpRef(String pRef) {
        this.pRef = pRef;
    }

    public String getpAnchor() {
        return pAnchor;
    }

    public void setpAnchor(String pAnchor) {
        this.pAnchor = pAnchor;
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

    public String getpFrom() {
        return pFrom;
    }

    public void setpFrom(String pFrom) {
        this.pFrom = pFrom;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public String toString() {
        // Fields that were never set appear as the text "null" in the output.
        return "ReqAttribParameters [pageName=" + pageName + ", redirectUrl=" + redirectUrl + ", p=" + p + ", refId="
                + refId + ", pRef=" + pRef + ", pAnchor=" + pAnchor + ", enrolRef=" + enrolRef + ", scoId=" + scoId
                + ", pFrom=" + pFrom + ", extraParams=" + extraParams + "]";
    }
    
}
