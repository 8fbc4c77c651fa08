/*
 * Adds a new-version string, date text and a hasMin flag to the base bundle fields, as a plain
 * holder with public fields and matching accessors; hasMin is false until set.
 */
package com.lanvitor.android.sdk.naughty.model;

public class BundleModel extends BaseBundle {
    public String newVersion;
    public String date;
    public boolean hasMin;

    public String getDate() {
        return date;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public boolean isHasMin() {
        return hasMin;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHasMin(boolean hasMin) {
        this.hasMin = hasMin;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
