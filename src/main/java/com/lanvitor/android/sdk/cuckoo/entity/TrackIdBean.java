package com.lanvitor.android.sdk.cuckoo.entity;

/** Answer of the upload server: the new track id. */
public class TrackIdBean {
    public String trackId;

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }
}
