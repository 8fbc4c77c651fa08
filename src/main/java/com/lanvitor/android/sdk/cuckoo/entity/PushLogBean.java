package com.lanvitor.android.sdk.cuckoo.entity;

/** A push message asking for this device's logs. */
public class PushLogBean {
    public String system;
    public String business;
    public String sessionId;

    public String getSystem() {
        return system;
    }

    public String getBusiness() {
        return business;
    }

    public String getSessionId() {
        return sessionId;
    }
}
