package com.brivotra.clubapp.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brivotra.clubapp.models.AdData;

import java.util.ArrayList;

/** The dashboard list: a row for each item's name, then one for each ad's name. */
public class DashboardAdapter extends ArrayAdapter<String> {

    public DashboardAdapter(Context context, ArrayList<DashboardList> items) {
        this(context, items, new ArrayList<AdData>());
    }

    public DashboardAdapter(Context context, ArrayList<DashboardList> items, ArrayList<AdData> ads) {
        super(context, android.R.layout.simple_list_item_1);
        for (DashboardList item : items) {
            add(item.getName());
        }
        for (AdData ad : ads) {
            add(ad.getAdName());
        }
    }
}
