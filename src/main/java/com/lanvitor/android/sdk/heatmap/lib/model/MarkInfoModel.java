package com.lanvitor.android.sdk.heatmap.lib.model;

/** Time of the last upload. */
public class MarkInfoModel {
    public long timestamp;

    public MarkInfoModel(long timestamp) {
        this.timestamp = timestamp;
    }
}
