/*
 * Mutable holder for the app's details, written through setters and read through its public
 * fields; it has no getters or logic of its own.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

/** The app part of the static info sent with each upload. */
public class AppInfoBean {
    /**
     * Each field stays null or 0 until its setter runs; env and duration are plain numbers, so 0
     * cannot be told apart from unset.
     */
    public String bundleId;
    public String appVersion;
    public String appName;
    public String appChannel;
    public String appUUID;
    public long duration;
    public int env;
    public String signature;

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppUUID(String appUUID) {
        this.appUUID = appUUID;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
