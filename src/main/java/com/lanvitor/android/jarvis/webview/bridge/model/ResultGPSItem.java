package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * GPSBridge 回传给 H5 的定位结果
 */
@Keep
public final class ResultGPSItem implements Serializable {
    public double latitude;
    public double longitude;
}
