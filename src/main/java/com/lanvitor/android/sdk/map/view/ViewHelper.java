/*
 * Animates a map marker. The marker starts 100 screen pixels above its position, and a handler
 * loop moves it back down over 1.5 s with a bounce curve.
 */
package com.lanvitor.android.sdk.map.view;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class ViewHelper {

    /**
     * 标注跳动：从上方100px处弹落回原位
     */
    public static void jumpPoint(final Marker marker, Projection projection) {
        // The handler posts to the calling thread's looper, so jumpPoint needs a thread that has
        // one, such as the main thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final LatLng markerLatLng = marker.getPosition();
        Point startPoint = projection.toScreenLocation(markerLatLng);
        // A negative y moves the start point 100 px up on screen. It is then turned back into a
        // LatLng, so the animation blends in map coordinates.
        startPoint.offset(0, -100);
        final LatLng startLatLng = projection.fromScreenLocation(startPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // elapsed/duration is the time fraction; for example, 750 ms gives 0.5 before the
                // bounce curve is applied. min caps t at 1 once the time is up.
                float t = Math.min(1f, interpolator.getInterpolation((float) elapsed / duration));
                // A linear blend: t=0 puts the marker at the raised start, and t=1 puts it at its
                // own position.
                double lng = t * markerLatLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // The last run, at or after 1500 ms, uses t=1, so the marker ends exactly where it
                // started. Before that, a frame is scheduled about every 16 ms.
                if (elapsed < duration) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
