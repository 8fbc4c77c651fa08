/*
 * Renders a Bitmap heat map from pixel points. generateMap adds each point's linearly falling
 * weight into a float grid, then colours every heated cell by its share of the hottest cell.
 * Builder sets the radius (default 20), the size and the point collection, which the map keeps by
 * reference.
 */
package com.lanvitor.android.sdk.heatmap.lib.show.heatmap;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Draws weighted points as a heat map: each point adds its weight to the pixels within radius,
 * falling off linearly; the sums, scaled to the highest one, go from blue (cold) to red (hot).
 */
public class HeatMap {
    public final int radius;
    public final int width;
    public final int height;
    public final Collection<WeightedLatLng> data;

    HeatMap(Builder builder) {
        radius = builder.radius;
        width = builder.width;
        height = builder.height;
        data = builder.data;
    }

    public Bitmap generateMap() {
        // One heat cell per pixel in row-major order, so cell (x, y) sits at y * width + x.
        float[] heat = new float[width * height];
        float max = 0f;
        for (WeightedLatLng point : data) {
            // The loops scan the square around the point, clipped to the bitmap; the upper bounds
            // are exclusive, so with radius 20 a point at x = 50 covers x from 30 to 69.
            for (int y = Math.max(0, point.y - radius); y < Math.min(height, point.y + radius); y++) {
                for (int x = Math.max(0, point.x - radius); x < Math.min(width, point.x + radius); x++) {
                    double d = Math.hypot(x - point.x, y - point.y);
                    // Only pixels strictly inside the radius get heat: at d = 0 the full intensity
                    // is added, and at d = 10 with radius 20 half of it.
                    if (d < radius) {
                        int i = y * width + x;
                        heat[i] += (float) (point.intensity * (1 - d / radius));
                        max = Math.max(max, heat[i]);
                    }
                }
            }
        }
        int[] pixels = new int[heat.length];
        for (int i = 0; i < heat.length; i++) {
            // Cells with no heat stay 0, which is a fully transparent pixel.
            if (heat[i] > 0) {
                // v is 1 at the hottest cell. Hue runs from 240 (blue) near v = 0 to 0 (red) at v
                // = 1, while alpha rises to 255 by v = 0.5 and stays there, so v = 0.25 gives hue
                // 180 and alpha 127.
                float v = heat[i] / max;
                pixels[i] = Color.HSVToColor((int) (255 * Math.min(1f, v * 2)), new float[]{240f * (1 - v), 1f, 1f});
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static class Builder {
        int radius = 20;
        int width;
        int height;
        Collection<WeightedLatLng> data = new ArrayList<>();

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder weightedData(Collection<WeightedLatLng> data) {
            this.data = data;
            return this;
        }

        public HeatMap build() {
            return new HeatMap(this);
        }
    }
}
