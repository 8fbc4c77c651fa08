/*
 * Plain bean for one element of the list delivered to `requireBundleList` callbacks. Its public
 * fields and simple accessors carry values without checks.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model;

public class ToolsBundleModel {
    public String branch;
    public String date;
    /**
     * Unset, this is false. Its getter is named `isHasMin`, following the bean naming rule for
     * booleans.
     */
    public boolean hasMin;
    public String hosts;
    public String name;
    /**
     * `version` and `newVersion` are stored side by side as strings; this class does not compare
     * them.
     */
    public String newVersion;
    public String version;

    public String getBranch() {
        return this.branch;
    }

    public String getDate() {
        return this.date;
    }

    public String getHosts() {
        return this.hosts;
    }

    public String getName() {
        return this.name;
    }

    public String getNewVersion() {
        return this.newVersion;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isHasMin() {
        return this.hasMin;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHasMin(boolean hasMin) {
        this.hasMin = hasMin;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
