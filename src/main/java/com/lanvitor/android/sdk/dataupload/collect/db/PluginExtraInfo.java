package com.lanvitor.android.sdk.dataupload.collect.db;

/**
 * What is kept per plugin between runs.
 */
public class PluginExtraInfo {

    public long lastCollectTime;

    public long getLastCollectTime() {
        return lastCollectTime;
    }

    public void setLastCollectTime(long lastCollectTime) {
        this.lastCollectTime = lastCollectTime;
    }
}
