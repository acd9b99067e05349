/*
 * Holds one territory record: its id, the owning company's id and name, the territory name, the
 * assigned rep's id and name, and a sample flag. It also has an account type and a region id,
 * which the constructor leaves null and only the setters fill in. Plain getters and setters expose
 * each field without checks, and toString prints every field, nulls included, on one braced line.
 */
package com.galvovio.itherapeutics.db.model;

public class Territory {
    /**
     * Fields have package access, so other classes in this package can read or change them
     * directly without going through the setters.
     */
    String id;

    String companyId;

    String companyName;

    String territoryName;

    String repId;

    String rep;

    boolean sample;

    String accountType;

    String territoryRegionID;

    public Territory(String id, String companyId, String companyName, String territoryName, String repId, String rep, boolean sample) {
        this.id = id;
        this.companyId = companyId;
        this.companyName = companyName;
        this.territoryName = territoryName;
        this.repId = repId;
        this.rep = rep;
        this.sample = sample;
        // Neither value is a constructor argument, so callers that need them must call
        // setAccountType and setTerritoryRegionID after construction; until then both getters
        // return null.
        this.accountType = null;
        this.territoryRegionID = null;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRep() {
        return rep;
    }

    public void setRep(String rep) {
        this.rep = rep;
    }

    public String getRepId() {
        return repId;
    }

    public void setRepId(String repId) {
        this.repId = repId;
    }

    public boolean isSample() {
        return sample;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public String getTerritoryName() {
        return territoryName;
    }

    public void setTerritoryName(String territoryName) {
        this.territoryName = territoryName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getTerritoryRegionID() {
        return territoryRegionID;
    }

    public void setTerritoryRegionID(String territoryRegionID) {
        this.territoryRegionID = territoryRegionID;
    }

    @Override
    public String toString() {
        // Values are concatenated as they are, so a null field shows as the text null, e.g.
        // accountType=null before setAccountType is called.
        return "Territory{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", companyName=" + companyName +
                ", territoryName=" + territoryName +
                ", repId=" + repId +
                ", rep=" + rep +
                ", sample=" + sample +
                ", accountType=" + accountType +
                ", territoryRegionID=" + territoryRegionID +
                '}';
    }
}
