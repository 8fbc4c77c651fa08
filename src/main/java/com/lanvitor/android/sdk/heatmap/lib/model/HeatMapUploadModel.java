/*
 * Copies the uploaded fields of one recorded SendInfoModel into a DataPacket; the view ids and
 * samePointCount are not carried over.
 */
package com.lanvitor.android.sdk.heatmap.lib.model;

import com.lanvitor.android.sdk.dataupload.collect.DataPacket;

/** One event as a row of dataupload's plugin "10007". */
public class HeatMapUploadModel extends DataPacket {
    public String UserID;
    public String SessionID;
    public String pageId;
    public String xAxis;
    public String yAxis;
    public long timestamp;
    public float x;
    public float y;
    public String elementId;
    public String elementPId;

    /**
     * A field-by-field copy; the strings are the same objects as in the source model.
     */
    public HeatMapUploadModel(SendInfoModel model) {
        UserID = model.UserID;
        SessionID = model.SessionID;
        pageId = model.pageId;
        xAxis = model.xAxis;
        yAxis = model.yAxis;
        timestamp = model.timestamp;
        x = model.x;
        y = model.y;
        elementId = model.elementId;
        elementPId = model.elementPId;
    }
}
