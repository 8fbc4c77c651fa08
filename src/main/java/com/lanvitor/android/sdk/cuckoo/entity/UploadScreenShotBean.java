package com.lanvitor.android.sdk.cuckoo.entity;

/** The screenshot URL reported for a track id. */
public class UploadScreenShotBean {
    public String trackId;
    public String screenshotUrl;

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }
}
