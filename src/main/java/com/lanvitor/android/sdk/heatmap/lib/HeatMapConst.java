package com.lanvitor.android.sdk.heatmap.lib;

public class HeatMapConst {
    /** Interval between two uploads of the recorded events. */
    public static final long TIME_10_S = 10 * 1000L;
}
