/*
 * Describes one call-to-action option as a mutable bean: an active flag, an id, the company,
 * brand, module and interaction ids, the option's code and text, an action type and an emails
 * string. Every String field starts as an empty string and active starts false, so the no-argument
 * constructor yields no null fields. Getters and setters do no checks, and toString prints every
 * field.
 */
package com.galvovio.itherapeutics.db.model;

public class CallToActionDefinition {
    boolean active=false;
    /**
     * The empty-string defaults hold only until a constructor or setter runs. The ten-argument
     * constructor and the setters store null if given null.
     */
    String id="", companyID="", brandID="", moduleCode="", interactionID="", optionCode="", optionText="";
    /**
     * emails is a single String. This class does not split or check it, so the format for several
     * addresses is up to callers.
     */
    String actionType="", emails="";

    /**
     * Keeps the field defaults: every String is empty and active is false.
     */
    public CallToActionDefinition() {
    }

    /**
     * id comes before active here, though active is declared first. The other arguments follow
     * field order.
     */
    public CallToActionDefinition(String id, boolean active, String companyID, String brandID, String moduleCode, String interactionID, String optionCode, String optionText, String actionType, String emails) {
        this.active = active;
        this.id = id;
        this.companyID = companyID;
        this.brandID = brandID;
        this.moduleCode = moduleCode;
        this.interactionID = interactionID;
        this.optionCode = optionCode;
        this.optionText = optionText;
        this.actionType = actionType;
        this.emails = emails;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getInteractionID() {
        return interactionID;
    }

    public void setInteractionID(String interactionID) {
        this.interactionID = interactionID;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    @Override
    public String toString() {
        return "CallToActionDefinition{" +
                "active=" + active +
                ", id=" + id +
                ", companyID=" + companyID +
                ", brandID=" + brandID +
                ", moduleCode=" + moduleCode +
                ", interactionID=" + interactionID +
                ", optionCode=" + optionCode +
                ", optionText=" + optionText +
                ", actionType=" + actionType +
                ", emails=" + emails +
                '}';
    }


}
