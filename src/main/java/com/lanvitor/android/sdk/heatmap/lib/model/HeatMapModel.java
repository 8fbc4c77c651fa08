package com.lanvitor.android.sdk.heatmap.lib.model;

import java.util.List;

/** Answer of the heat-map report query. */
public class HeatMapModel extends BaseModel {
    public List<HeatMapDataModel> data;
}
