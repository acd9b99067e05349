/*
 * Describes one admin section with a numeric id, a name, an integer order value and an enabled
 * flag, all fixed by the constructor and read through getters.
 */
package com.galvovio.itherapeutics.db.model;

public class AdminSection {
    int id;
    String name;
    int order;
    boolean enabled;

    public AdminSection(int id, String name, int order, boolean enabled) {
        this.id = id;
        this.name = name;
        this.order = order;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
