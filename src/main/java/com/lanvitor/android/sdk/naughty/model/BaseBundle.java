/*
 * Plain mutable holder for a bundle's name, branch, version and hosts strings, used as the shared
 * base of the bundle models; the fields are public, so the getters and setters are not the only
 * way to read or change them.
 */
package com.lanvitor.android.sdk.naughty.model;

public class BaseBundle {
    public String name;
    public String branch;
    public String version;
    /**
     * Kept as raw text; BundleDetailModel.transformRNBundle reads it as a JSON array of strings.
     */
    public String hosts;

    public String getBranch() {
        return branch;
    }

    public String getHosts() {
        return hosts;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
