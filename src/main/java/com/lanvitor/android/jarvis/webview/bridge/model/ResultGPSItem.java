/*
 * Boxed types let each field stay null instead of 0. A failed lookup leaves latitude and longitude
 * null.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * GPSBridge 回传给 H5 的定位结果：getGPS 给出的字段，失败时只有 locationType 等，没有经纬度
 */
@Keep
public final class ResultGPSItem implements Serializable {
    public Boolean hasPermission;
    public Boolean isEnable;
    public String locationType;
    public Double latitude;
    public Double longitude;
    public String geopoint;
    public Float accuracy;
    public Double altitude;
    public Float speed;
    public String city;
    public String state;
    public String district;
    public String gcoord;
    public Long timestamp;
}
