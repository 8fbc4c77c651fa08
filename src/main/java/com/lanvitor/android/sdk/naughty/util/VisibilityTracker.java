/*
 * Counts started activities across the whole app. When the count drops back to zero it collapses
 * the debug float window's expanded menu and logs that the app went to the background. The other
 * lifecycle callbacks do nothing.
 */
package com.lanvitor.android.sdk.naughty.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvitor.android.sdk.naughty.widget.menu.FloatBuilder;
import com.lanvitor.android.sdk.naughty.widget.menu.FloatWindow;

/**
 * 开发环境：应用退到后台时收起调试浮窗
 */
public class VisibilityTracker implements Application.ActivityLifecycleCallbacks {
    public int mStarted;

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Start and stop calls come in pairs, so a count of zero means no activity is visible. The
        // pre-decrement makes the check use the new count.
        if (--mStarted == 0) {
            FloatWindow window = FloatBuilder.getInstance().floatWindow;
            if (window != null && window.isShowing()) {
                window.turnMini();
            }
            RNUtils.log("应用进入后台");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
