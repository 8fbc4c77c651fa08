package com.lanvitor.android.widgets.fullScreenSelector.network.entity;

/**
 * A car series as the selector server lists it.
 */
public class Series {
    public String code;
    public String name;
    public String logo;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
