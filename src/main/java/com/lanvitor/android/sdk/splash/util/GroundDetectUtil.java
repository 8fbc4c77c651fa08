/*
 * Tracks whether the app is in the foreground by counting started but not yet stopped activities
 * through one lifecycle callback object registered on the Application. When the count goes from 0
 * to 1 or from 1 to 0, every registered listener is told, along with the activity that caused the
 * change. The most recently started activity is kept weakly so it can be fetched. init must run
 * before isInBackground, addListener, removeListener or getForeActivity, because those read the
 * shared sDetector that only init creates.
 */
package com.lanvitor.android.sdk.splash.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 前后台切换工具类
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class GroundDetectUtil {

    /**
     * Single shared detector; it stays null until the first init call.
     */
    public static Detector sDetector;

    /**
     * Throws on purpose, so the class is only used through its static methods.
     */
    public GroundDetectUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Repeated calls do nothing, so the callbacks are registered only once and counting is not
     * doubled.
     */
    public static void init(Application application) {
        if (sDetector == null) {
            sDetector = new Detector();
            application.registerActivityLifecycleCallbacks(sDetector);
        }
    }

    public static void init(Application application, OnGroundChangedListener listener) {
        init(application);
        addListener(listener);
    }

    public static boolean isInBackground() {
        return sDetector.isInBackground();
    }

    public static void addListener(OnGroundChangedListener listener) {
        if (listener != null) {
            // Duplicates are not filtered, so a listener added twice is notified twice per change.
            sDetector.mList.add(listener);
        }
    }

    public static void removeListener(OnGroundChangedListener listener) {
        if (listener != null) {
            sDetector.mList.remove(listener);
        }
    }

    /**
     * Returns null when no activity is currently started or the last started one has been garbage
     * collected.
     */
    public static Activity getForeActivity() {
        WeakReference<Activity> ref = sDetector.mForeActivity;
        return (ref == null) ? null : ref.get();
    }

    public interface OnGroundChangedListener {
        void onGroundChanged(boolean inBackground, Activity activity);
    }

    public static final class Detector implements Application.ActivityLifecycleCallbacks {

        /**
         * Number of activities between onStart and onStop; zero means the app is in the
         * background.
         */
        public final AtomicInteger mActiveCount = new AtomicInteger(0);
        public final List<OnGroundChangedListener> mList = new ArrayList<>();
        public WeakReference<Activity> mForeActivity;

        private Detector() {
        }

        public boolean isInBackground() {
            return (mActiveCount.get() == 0);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Kept weakly so that holding the foreground activity does not keep it from being
            // collected.
            mForeActivity = new WeakReference<>(activity);
            // Only the step from 0 to 1 counts as entering the foreground; starting a second
            // activity while one is visible does not notify.
            if (mActiveCount.incrementAndGet() == 1) {
                // turn foreground
                for (OnGroundChangedListener listener : new ArrayList<>(mList)) {
                    try {
                        listener.onGroundChanged(false, activity);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clears the reference only if the stopping activity is the one stored. When A opens
            // B, B starts before A stops: count goes 1, 2, 1 and the stored activity stays B.
            if (mForeActivity != null && mForeActivity.get() == activity) {
                mForeActivity = null;
            }
            // Only reaching zero counts as going to the background, and the activity passed is the
            // last one stopped.
            if (mActiveCount.decrementAndGet() == 0) {
                // turn background
                for (OnGroundChangedListener listener : new ArrayList<>(mList)) {
                    try {
                        listener.onGroundChanged(true, activity);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
