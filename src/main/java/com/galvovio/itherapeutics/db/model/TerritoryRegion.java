/*
 * Describes one territory region: id, account type, owner group, tier, linked region id, code,
 * name, manager id, description, colour and notes. There are two constructors: one takes every
 * field, and the other omits tier and linkedRegionID, which then keep the int default of 0. The
 * rest are plain accessors with no validation, and toString gives a one-line dump of all eleven
 * fields.
 */
package com.galvovio.itherapeutics.db.model;

public class TerritoryRegion {
    String id;
    //The unique ID of the territory region

    String accountType;
    //Account type

    String ownerGroupID;
    //Owner group that this territory is part of

    int tier;

    /**
     * Unlike id, which is a String, the linked region is held as an int, and it stays 0 when the
     * shorter constructor is used, so a 0 here may mean no value was supplied.
     */
    int linkedRegionID;

    String code;
    //Code for this territory

    String name;
    //Name for this territory

    String managerID;

    String description;

    String colour;
    //Colour code of this territory (e.g. #ff99b2)

    String notes;


    public TerritoryRegion(String id, String accountType, String ownerGroupID, int tier, int linkedRegionID, String code, String name, String managerID, String description, String colour, String notes) {
        this.id = id;
        this.accountType = accountType;
        this.ownerGroupID = ownerGroupID;
        this.tier = tier;
        this.linkedRegionID = linkedRegionID;
        this.code = code;
        this.name = name;
        this.managerID = managerID;
        this.description = description;
        this.colour = colour;
        this.notes = notes;
    }

    /**
     * Shorter form: tier and linkedRegionID are never assigned here and stay 0, so getTier and
     * getLinkedRegionID return 0 until their setters are called.
     */
    public TerritoryRegion(String id, String accountType, String ownerGroupID, String code, String name, String managerID, String description, String colour, String notes) {
        this.id = id;
        this.accountType = accountType;
        this.ownerGroupID = ownerGroupID;
        this.code = code;
        this.name = name;
        this.managerID = managerID;
        this.description = description;
        this.colour = colour;
        this.notes = notes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getOwnerGroupID() {
        return ownerGroupID;
    }

    public void setOwnerGroupID(String ownerGroupID) {
        this.ownerGroupID = ownerGroupID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManagerID() {
        return managerID;
    }

    public void setManagerID(String managerID) {
        this.managerID = managerID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public int getLinkedRegionID() {
        return linkedRegionID;
    }

    public void setLinkedRegionID(int linkedRegionID) {
        this.linkedRegionID = linkedRegionID;
    }

    @Override
    public String toString() {
        // The output is labelled SalesRegion, not TerritoryRegion, so anything searching logs for
        // this dump must match that label.
        return "SalesRegion{" +
                "id=" + id +
                ", accountType=" + accountType +
                ", ownerGroupID=" + ownerGroupID +
                ", tier=" + tier +
                ", linkedRegionID=" + linkedRegionID +
                ", code=" + code +
                ", name=" + name +
                ", managerID=" + managerID +
                ", description=" + description +
                ", colour=" + colour +
                ", notes=" + notes +
                '}';
    }
}
