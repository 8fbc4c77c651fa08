package com.lanvitor.android.sdk.heatmap.lib.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/** The JSON body of a heat-map log post: session, user and the events. */
public class HeatMapSendModel {
    @Expose public String s;
    @Expose public String u;
    @Expose public List<SendInfoModel> a;
}
