package com.lanvitor.android.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps2d.model.LatLng;
import com.lanvitor.android.sdk.map.entity.MapLocation;
import com.lanvitor.android.sdk.map.view.AMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapPickerTest {

    @Test
    public void longPressPicksAPointAndDoneSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MapLocation> picked = new ArrayList<>();
        AMapManager.getInstance().getLocationInMap(app, picked::add);
        AMapActivity activity = Robolectric.buildActivity(AMapActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // a finger held on the map for a second
        long t = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        LatLng point = activity.aMap.getProjection().fromScreenLocation(new Point(100, 100));
        // the reverse geocode runs on the search SDK's thread; its servers can't be reached here
        for (int i = 0; i < 100 && activity.markerOption == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.findViewById(R.id.doneMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertEquals(String.valueOf(point.longitude), picked.get(0).longitude);
        assertEquals(String.valueOf(point.latitude), picked.get(0).latitude);
        assertEquals("暂未查询到合适的地址信息", picked.get(0).title);
        assertTrue(activity.isFinishing());
    }
}
