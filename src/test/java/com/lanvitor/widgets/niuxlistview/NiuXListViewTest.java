package com.lanvitor.widgets.niuxlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NiuXListViewTest {

    NiuXListView list;
    int refreshes;
    int loads;

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new NiuXListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setNiuXListViewListener(new NiuXListView.INiuXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    void touch(int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, 100, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
        idle();
    }

    void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromY);
        touch(MotionEvent.ACTION_MOVE, toY);
        touch(MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void pullDownPastTheHeaderRefreshes() {
        assertTrue(list.headerHeight > 0);
        // Finger travel is divided by 1.8: a pull that leaves the header below its height is
        // not enough.
        drag(50, 50 + list.headerHeight);
        assertEquals(0, refreshes);
        drag(50, 50 + list.headerHeight * 2);
        assertEquals(1, refreshes);
        assertTrue(list.isRefreshing());
        list.stopRefresh();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void pullUpPastTheFooterLoadsMoreOnceUntilStopped() {
        list.setPullLoadEnable(true);
        // Pulled up in the empty space below the rows (the footer itself takes taps).
        drag(400, 350);
        assertEquals(1, loads);
        drag(400, 350);
        assertEquals(1, loads);
        list.stopLoadMore();
        drag(400, 350);
        assertEquals(2, loads);
    }
}
