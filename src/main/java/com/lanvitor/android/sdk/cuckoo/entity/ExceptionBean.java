/*
 * Crash or ANR record whose fields are filled through setters; getType is its only getter, and it
 * implements IData like the other recorded entities.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

import com.lanvitor.android.sdk.hototogisu.interfaces.IData;

/** One crash or ANR record. */
public class ExceptionBean implements IData {
    public String details;
    public String cause;
    public String type;
    public String threadId;
    public String threadName;
    /**
     * crashTime is a long and the thread id is a string; neither is checked or converted here.
     */
    public long crashTime;

    public void setDetails(String details) {
        this.details = details;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setCrashTime(long crashTime) {
        this.crashTime = crashTime;
    }

    public String getType() {
        return type;
    }
}
