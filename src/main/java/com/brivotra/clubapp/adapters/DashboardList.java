package com.brivotra.clubapp.adapters;

/** One row of the dashboard: the module's id and the name that the row shows. */
public class DashboardList {

    private final int id;
    private final String name;

    public DashboardList(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
