/*
 * Holds a featured entry's ID, name, owning group ID and active flag. All four are set by the
 * constructor and only read afterwards through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class Featured {
    String id;
    String name;
    String ownerGroupID;
    boolean active;

    public Featured(String id, String name, String ownerGroupID, boolean active) {
        this.id = id;
        this.name = name;
        this.ownerGroupID = ownerGroupID;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwnerGroupID() {
        return ownerGroupID;
    }

    public boolean isActive() {
        return active;
    }
}
