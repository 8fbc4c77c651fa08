/*
 * Application-wide activity lifecycle listener that tracks how many activities are currently
 * started and which activity resumed last. init must run once with any context before these
 * answers mean anything, because only then are the lifecycle callbacks registered.
 */
package com.lanvitor.android.jarvis.webview.core.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 应用程序级别状态管理
 */
public class JarvisWebViewAppStatus implements Application.ActivityLifecycleCallbacks {

    public static final JarvisWebViewAppStatus sInstance = new JarvisWebViewAppStatus();

    public static volatile boolean initialized = false;

    public int startedCount = 0;

    public WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        // A second call does nothing. A context that is not the Application is swapped for its
        // application context.
        if (!initialized) {
            initialized = true;
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(getInstance());
            } else {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(getInstance());
            }
        }
    }

    public static JarvisWebViewAppStatus getInstance() {
        return sInstance;
    }

    /**
     * @return app是否在前台运行
     */
    public boolean isAppForeground() {
        // Example: A starts (1), B starts (2), A stops (1), so the app is still in the foreground.
        // Only after B stops too does the count reach 0.
        return startedCount > 0;
    }

    /**
     * 目标Activity是否是最近一个处于resumed状态的Activity
     *
     * @param targetActivity 观察Activity
     * @return true 表示是，false 表示不是
     */
    public boolean isTargetActivityTopResumed(Activity targetActivity) {
        // Compares by identity with the last resumed activity. The reference is not cleared on
        // pause, so a paused or stopped activity still counts as top until another activity
        // resumes.
        return topActivity.get() == targetActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(final Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
