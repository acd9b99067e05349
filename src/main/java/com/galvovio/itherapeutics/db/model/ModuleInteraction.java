/*
 * A plain holder for one interaction: an id, a description, a module code and version, and an
 * integer interaction type. The four-argument constructor sets the type to 0, and the
 * five-argument one takes it explicitly; the type is read and changed through getItneractionType
 * and setItneractionType. There is no equals or hashCode override, so two instances are equal only
 * when they are the same object.
 */
package com.galvovio.itherapeutics.db.model;

/**
 * Class to carry information about Interactive module content
 */
public class ModuleInteraction {

	String id;  // Interaction id
	String description; // Interaction description
	String moduleCode; // Module code
	String moduleVersion; // Module version
    /**
     * Set to 0 by the four-argument constructor; only the five-argument constructor or the setter
     * can give it another value.
     */
    int interactionType;

	public ModuleInteraction(String id, String description, String moduleCode, String moduleVersion) {
		this.id = id;
		this.description = description;
		this.moduleCode = moduleCode;
		this.moduleVersion = moduleVersion;
        this.interactionType = 0;
	}

    public ModuleInteraction(String id, String description, String moduleCode, String moduleVersion, int ineractionType) {
        this.id = id;
        this.description = description;
        this.moduleCode = moduleCode;
        this.moduleVersion = moduleVersion;
        this.interactionType = ineractionType;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getModuleVersion() {
		return moduleVersion;
	}

	public void setModuleVersion(String moduleVersion) {
		this.moduleVersion = moduleVersion;
	}

    public int getItneractionType() {
        return interactionType;
    }

    public void setItneractionType(int ineractionType) {
        this.interactionType = ineractionType;
    }


    /**
     * Prints every field, including interactionType; a null string field shows as "null".
     */
    @Override
    public String toString() {
        return "ModuleInteraction{" +
                "id=" + id +
                ", description=" + description +
                ", moduleCode=" + moduleCode +
                ", moduleVersion=" + moduleVersion +
                ", interactionType=" + interactionType +
                '}';
    }
}
