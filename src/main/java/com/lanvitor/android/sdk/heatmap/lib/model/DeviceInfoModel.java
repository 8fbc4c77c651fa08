/*
 * Holds screen metrics and a pair of static base times that turn a MotionEvent's uptime-based
 * event time into wall-clock milliseconds; initCompareTime must run first.
 */
package com.lanvitor.android.sdk.heatmap.lib.model;

import android.view.MotionEvent;

public class DeviceInfoModel {
    public float screenHeight;
    public float screenWidth;
    public int statusBarHeight;
    public int navigationBarHeight;

    /**
     * Height left once both system bars are removed, e.g. 1920 - 60 - 120 = 1740.
     */
    public float getRealCanvasHeight() {
        return screenHeight - statusBarHeight - navigationBarHeight;
    }

    public static long BASE_CURRENT_TIME_STAMP = -1;
    public static long BASE_EVENT_TIME_STAMP = -1;

    /**
     * E.g. base wall time 1000000, base event time 5000 and event time 5300 give "1000300".
     */
    public static String getWorldTimeStampByEventTime(long eventTimeStamp) {
        return String.valueOf(BASE_CURRENT_TIME_STAMP + (eventTimeStamp - BASE_EVENT_TIME_STAMP));
    }

    /**
     * -1 marks the bases as unset, so only the first call fixes both; later calls keep them.
     */
    public static void initCompareTime(MotionEvent ev) {
        if (BASE_CURRENT_TIME_STAMP < 0 || BASE_EVENT_TIME_STAMP < 0) {
            BASE_CURRENT_TIME_STAMP = System.currentTimeMillis();
            BASE_EVENT_TIME_STAMP = ev.getEventTime();
        }
    }
}
