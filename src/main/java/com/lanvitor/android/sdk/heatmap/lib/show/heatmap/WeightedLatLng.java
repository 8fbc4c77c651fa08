package com.lanvitor.android.sdk.heatmap.lib.show.heatmap;

/** A point of the heat map in pixels, with its weight. */
public class WeightedLatLng {
    public final int x;
    public final int y;
    public final double intensity;

    public WeightedLatLng(int x, int y, double intensity) {
        this.x = x;
        this.y = y;
        this.intensity = intensity;
    }
}
