/*
 * Callback that receives the point the user picks on the map.
 */
package com.lanvitor.android.sdk.map;

import com.lanvitor.android.sdk.map.entity.MapLocation;

/**
 * 地图选点结果回调
 */
public interface IaMapLocation {
    void selectedLocation(MapLocation location);
}
