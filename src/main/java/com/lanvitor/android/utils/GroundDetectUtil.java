/*
 * Tracks whether the app is in the foreground by counting activities between onStart and onStop,
 * through one lifecycle callback object registered on the Application. When the count goes from 0
 * to 1, listeners get background=false; when it falls back to 0, they get true. It also keeps a
 * weak reference to the activity started most recently. init must run before addListener,
 * removeListener, isInBackground or getForeActivity, because they read the static tracker without
 * a null check.
 */
package com.lanvitor.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Detects when the app moves between background and foreground by counting
 * started activities, and notifies registered listeners.
 */
@TargetApi(14)
public final class GroundDetectUtil {

  public static ActivityTracker tracker;

  /**
   * The constructor always throws, so the class is used only through its static methods.
   */
  public GroundDetectUtil() {
    throw new UnsupportedOperationException();
  }

  public static void init(Application pContext) {
    // Only the first call registers callbacks; a later call, even with another Application, does
    // nothing.
    if (tracker == null) {
      tracker = new ActivityTracker();
      pContext.registerActivityLifecycleCallbacks(tracker);
    }

  }

  public static final class ActivityTracker implements Application
      .ActivityLifecycleCallbacks {

    public final AtomicInteger startedCount = new AtomicInteger(0);
    public final List<OnGroundChangedListener> listeners = new ArrayList<>();
    public WeakReference<Activity> foreActivity;

    public boolean isBackground() {
      return startedCount.get() == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle pBundle) {

    }

    @Override
    public void onActivityStarted(Activity pActivity) {
      foreActivity = new WeakReference<Activity>(pActivity);
      // A second activity starting while one is already started (count 1 to 2) notifies nobody.
      if (startedCount.incrementAndGet() == 1) { // incr count turn into 1
        // Iterating over a copy lets a listener add or remove listeners inside its callback. An
        // exception from one listener is printed and the remaining listeners still run.
        for (OnGroundChangedListener l : new ArrayList<>(listeners)) {
          try {
            l.onGroundChanged(false, pActivity);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }


    @Override
    public void onActivityResumed(Activity pActivity) {

    }

    @Override
    public void onActivityPaused(Activity pActivity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
      // Cleared only when the stopped activity is the one started last; stopping an older activity
      // keeps the reference.
      if (foreActivity != null && foreActivity.get() == activity) {
        foreActivity = null;
      }

      // Example: A starts (1), B starts (2), A stops (1), B stops (0), so listeners get
      // background=true with B.
      if (startedCount.decrementAndGet() == 0) { //turn to zero
        for (OnGroundChangedListener l : new ArrayList<>(listeners)) {
          try {
            l.onGroundChanged(true, activity);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity pActivity, Bundle pBundle) {

    }

    @Override
    public void onActivityDestroyed(Activity pActivity) {

    }
  }


  public static void init(Application pContext, OnGroundChangedListener listener) {
    init(pContext);
    addListener(listener);
  }

  public static void addListener(OnGroundChangedListener l) {
    if (l != null) {
      tracker.listeners.add(l);
    }
  }

  public static void removeListener(OnGroundChangedListener l) {
    if (l != null) {
      tracker.listeners.remove(l);
    }
  }

  public static boolean isInBackground() {
    return tracker.isBackground();
  }

  /**
   * Returns null before any activity starts, after the tracked activity stops, or once it has been
   * garbage collected.
   */
  public static Activity getForeActivity() {
    WeakReference<Activity> foreActivity = tracker.foreActivity;
    return foreActivity == null ? null : foreActivity.get();
  }

  public interface OnGroundChangedListener {
    void onGroundChanged(boolean background, Activity activity);
  }
}
