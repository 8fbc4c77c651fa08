package com.lanvitor.android.sdk.heatmap.lib.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** One recorded touch as it is stored in the cache files and sent (x/y: percent in the view; xAxis/yAxis: percent on screen). */
public class SendInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose public String UserID;
    @Expose public String SessionID;
    @Expose public String pageId;
    @Expose public String xAxis;
    @Expose public String yAxis;
    @Expose public long timestamp;
    @Expose public float x;
    @Expose public float y;
    @Expose public String elementId;
    @Expose public String elementPId;
    public String viewLocalUUID;
    public String viewResourceID;
    public String viewParentLocalUUID;
    /** Count of the same point, from the report API. */
    public int samePointCount;
}
