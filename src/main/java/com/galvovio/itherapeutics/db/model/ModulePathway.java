/*
 * A holder for one pathway entry. It carries its own id, a site, owner group and group ID, the
 * group name, a code, a section and sub-section, a name, a useSequence flag and a preReqID. Unlike
 * the other model classes here, its fields are private and the only constructor requires all
 * eleven values, so there is no empty instance. preReqID is stored as an int as given; nothing
 * here checks that it matches another pathway's id.
 */
package com.galvovio.itherapeutics.db.model;

public class ModulePathway {

    private int id;
    private int siteID;
    private int ownerGroupID;
    private int groupID;
    private String group;
    private String code;
    private String section;
    private String subSection;
    private String name;
    private boolean useSequence;
    private int preReqID;

    /**
     * Arguments run as four ints (id, siteID, ownerGroupID, groupID), then five Strings (group,
     * code, section, subSection, name), then the boolean and preReqID. Transposing two values
     * inside either run still compiles and stores them in the wrong fields.
     */
    public ModulePathway(int id, int siteID, int ownerGroupID, int groupID, String group, String code, String section, String subSection, String name, boolean useSequence, int preReqID) {
        this.id = id;
        this.siteID = siteID;
        this.ownerGroupID = ownerGroupID;
        this.groupID = groupID;
        this.group = group;
        this.code = code;
        this.section = section;
        this.subSection = subSection;
        this.name = name;
        this.useSequence = useSequence;
        this.preReqID = preReqID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSiteID() {
        return siteID;
    }

    public void setSiteID(int siteID) {
        this.siteID = siteID;
    }

    public int getOwnerGroupID() {
        return ownerGroupID;
    }

    public void setOwnerGroupID(int ownerGroupID) {
        this.ownerGroupID = ownerGroupID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSubSection() {
        return subSection;
    }

    public void setSubSection(String subSection) {
        this.subSection = subSection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUseSequence() {
        return useSequence;
    }

    public void setUseSequence(boolean useSequence) {
        this.useSequence = useSequence;
    }

    public int getPreReqID() {
        return preReqID;
    }

    public void setPreReqID(int preReqID) {
        this.preReqID = preReqID;
    }

    /**
     * Prints all eleven fields in constructor order; null strings show as "null".
     */
    @Override
    public String toString() {
        return "ModulePathway{" +
                "id=" + id +
                ", siteID=" + siteID +
                ", ownerGroupID=" + ownerGroupID +
                ", groupID=" + groupID +
                ", group=" + group +
                ", code=" + code +
                ", section=" + section +
                ", subSection=" + subSection +
                ", name=" + name +
                ", useSequence=" + useSequence +
                ", preReqID=" + preReqID +
                '}';
    }
}
