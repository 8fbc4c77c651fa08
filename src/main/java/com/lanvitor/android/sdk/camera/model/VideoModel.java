package com.lanvitor.android.sdk.camera.model;

/** A recorded video: its file and length in seconds. */
public class VideoModel {
    public String path;
    public int duration;

    public VideoModel(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }
}
