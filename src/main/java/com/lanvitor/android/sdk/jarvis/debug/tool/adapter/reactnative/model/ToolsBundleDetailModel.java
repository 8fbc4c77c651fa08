/*
 * Mutable bean describing one entry of the list passed to `requireBundleHistory` callbacks, and
 * the argument that `changeBundleVersion` takes. Every field is public, so it can be read or
 * written directly or through the getter and setter pairs. Those accessors only copy values and do
 * no validation.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model;

public class ToolsBundleDetailModel {
    public String branch;
    public String createdAt;
    public String hosts;
    public String miniRepository;
    public String name;
    public String repository;
    public String state;
    /**
     * `status` is the only field with a default: a fixed Chinese label instead of null. All other
     * fields start as null until set.
     */
    public String status = "下载";
    public String version;

    public String getBranch() {
        return this.branch;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getHosts() {
        return this.hosts;
    }

    public String getMiniRepository() {
        return this.miniRepository;
    }

    public String getName() {
        return this.name;
    }

    public String getRepository() {
        return this.repository;
    }

    public String getState() {
        return this.state;
    }

    public String getStatus() {
        return this.status;
    }

    public String getVersion() {
        return this.version;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public void setMiniRepository(String miniRepository) {
        this.miniRepository = miniRepository;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
