/*
 * Keeps a registry for the whole process, through a lazily created singleton, of resumed
 * activities, attached window root views and per-list scroll state, and answers which activity,
 * dialog or popup window appears to be in front. Lifecycle callbacks fill mActivityMap between
 * resume and pause. View-group attach and detach callbacks fill mWrapperLayout, keyed by root view
 * and reference-counted in mAttachCount; in HookMode.USER both kinds of callback do nothing. The
 * front-finding queries scan these maps in insertion order, keep the last match, and log a warning
 * when more than one matches. Scroll listeners added by WrapperLayoutInflater2.beforeViewReturn
 * call onListViewScroll, which keeps one ScrollInfo per list to estimate its vertical offset.
 */
package com.lanvitor.android.sdk.heatmap.lib.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;

import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 维护一个列表，追踪可显示视图
 */
public class WrapperLayoutManager {
    public static final String TAG = "HeatMap-" + WrapperLayoutManager.class.getSimpleName();
    public static WrapperLayoutManager sInstance;
    /**
     * Insertion-ordered; putting an existing key again keeps its place, so a root keeps the
     * position of its first attach until it is removed.
     */
    public Map<String, View> mWrapperLayout = new LinkedHashMap<>();
    public Map<String, ScrollInfo> mScrollInfoMap = new HashMap<>();
    /**
     * Pausing removes an entry, so a later resume appends it at the end; the last entry is
     * therefore the most recently resumed activity that is still not paused.
     */
    public Map<String, Activity> mActivityMap = new LinkedHashMap<>();
    private Map<String, Integer> mAttachCount = new HashMap<>();
    /**
     * Read once when the singleton is created; later changes in HookHelper's mode are not seen.
     */
    public HookHelper.HookMode mHookMode = HookHelper.getHookMode();
    /**
     * Class name plus the hex hashCode, for example hashCode 255 on MainActivity gives
     * "...MainActivity@ff"; every map in this class is keyed this way.
     */
    public static String getKey(Object object) {
        return object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
    }
    public static WrapperLayoutManager getInstance() {
        // Created on first use; every caller shares this one instance and its maps.
        if(sInstance == null) {
            sInstance = new WrapperLayoutManager();
        }
        return sInstance;
    }
    // region Dynamic
    public void onActivityResumed(Activity activity) {
        if(mHookMode == HookHelper.HookMode.USER) {
            return;
        }
        mActivityMap.put(getKey(activity), activity);
    }
    public void onActivityPaused(Activity activity) {
        if(mHookMode == HookHelper.HookMode.USER) {
            return;
        }
        mActivityMap.remove(getKey(activity));
    }
    public void onActivityStarted(Activity activity) { }
    public void onActivityStopped(Activity activity) { }

    public void onAttachedToWindow(ViewGroup viwGroup) {
        if(mHookMode == HookHelper.HookMode.USER) {
            return;
        }
        // Many view groups share one root view and collapse into one entry. The entry is removed
        // only when the last of them detaches.
        View rootView = viwGroup.getRootView();
        String key = getKey(rootView);
        Integer count = mAttachCount.get(key);
        // The first attach under a root stores 1; for example, three groups under one decor view
        // leave the count at 3.
        mAttachCount.put(key, count == null ? 1 : count + 1);
        mWrapperLayout.put(key, rootView);
    }
    public void onDetachedFromWindow(ViewGroup viwGroup) {
        if(mHookMode == HookHelper.HookMode.USER) {
            return;
        }
        View rootView = viwGroup.getRootView();
        String key = getKey(rootView);
        Integer count = mAttachCount.get(key);
        // Detaching, say, the second of three groups lowers the count to 2 and keeps the root. A
        // detach at count 1, or with no record, removes the root from both maps.
        if(count != null && count > 1) {
            mAttachCount.put(key, count - 1);
            return;
        }
        mAttachCount.remove(key);
        mWrapperLayout.remove(key);
    }
    
    /**
     * Creates the ScrollInfo when a list scrolls for the first time, then returns the fresh offset
     * estimate.
     */
    public int onListViewScroll(AbsListView lisetView) {
        String key = getKey(lisetView);
        ScrollInfo info;
        if(mScrollInfoMap.containsKey(key)) {
            info = mScrollInfoMap.get(key);
        } else {
            info = new ScrollInfo();
            mScrollInfoMap.put(key, info);
        }
        return info.updateScrollInfo(lisetView);
    }
    
    public int getListViewScrollY(AbsListView view) {
        String key = getKey(view);
        ScrollInfo info = mScrollInfoMap.get(key);
        // Gives 0 for a list that has never reported a scroll.
        return info == null ? 0 : info.lastScrollY;
    }
    
    /**
     * Returns the last unpaused activity in map order, which is the most recently resumed one, or
     * null when none is left; it warns once for each extra activity.
     */
    public Activity getCurrentActivityEx3()  {
        List<Activity> activities = getUnPausedActivity();
        Activity last = null;
        for(Activity activity : activities) {
            if(last != null) { // 出现Activity重叠情况
                Logger.w(TAG, "getCurrentActivity found multi Activity" +
                        " (" + last + "/" + activity + ")");
            }
            last = activity;
        }
        return last;
    }
    // endregion
    
    // region Activity
    public List<Activity> getUnPausedActivity() {
        // Copies the values into a new list, so callers iterate over a snapshot rather than over
        // the live map.
        Set<String> keys = mActivityMap.keySet();
        List<Activity> values = new ArrayList<>();
        for(String key : keys) {
            values.add(mActivityMap.get(key));
        }
        return values;
    }
    @Deprecated
    public View getCurrentActivityView() {
        // A root qualifies when its laid-out size equals the display size in pixels and it has
        // focus or something focusable.
        List<View> rootDecor = getUnDetachedDecor();
        View found = null;
        for(View view : rootDecor) {
            DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if(displayMetrics.widthPixels == rect.width() && displayMetrics.heightPixels == rect.height()
                    && (view.hasFocus() || view.hasFocusable())) {
                if(found != null) {
                    Logger.w(TAG, "@Deprecated getCurrentActivityView found multi view" +
                            " (" + found + "/" + view + ")");
                }
                found = view;
            }
        }
        return found;
    }
    @Deprecated
    public View getCurrentActivityViewEx() {
        List<View> rootDecor = getUnDetachedDecor();
        View found = null;
        for(View view : rootDecor) {
            // A root qualifies when it is focusable and its context resolves to an activity that
            // is currently unpaused.
            if(view.hasFocus() || view.hasFocusable()) {
                Activity viewActivityContext = getViewActivityContext(view);
                if(viewActivityContext != null) {
                    if(mActivityMap.containsKey(getKey(viewActivityContext))) {
                        if(found != null) {
                            Logger.w(TAG, "@Deprecated getCurrentActivityViewEx found multi view" +
                                    " (" + found + "/" + view + ")");
                        }
                        found = view;
                    } else {
                        Logger.d(TAG, "@Deprecated getCurrentActivityView not found" +
                                " (" + viewActivityContext + "/" + getKey(viewActivityContext) + ")");
                    }
                } else {
                    Logger.d(TAG, "@Deprecated getViewActivityContext is null (" + view + ")");
                }
            }
        }
        return found;
    }
    @Deprecated
    public View getCurrentActivityViewEx2() {
        View found = null;
        List<Activity> activities = getUnPausedActivity();
        for(Activity activity : activities) {
            Window window = activity.getWindow();
            if(window != null) {
                View decorView = window.getDecorView();
                // Besides focus, window focus also counts here; the decor view is taken straight
                // from each unpaused activity.
                if(decorView.hasFocus() || decorView.hasFocusable() || decorView.hasWindowFocus()) {
                    if(found != null) { // 出现Activity重叠情况
                        Logger.w(TAG, "@Deprecated getCurrentActivityView found multi view" +
                                " (" + found + "/" + decorView + ")");
                    }
                    found = decorView;
                }
            }
        }
        return found;
    }
    public View getCurrentActivityViewEx3() {
        View found = null;
        List<Activity> activities = getUnPausedActivity();
        // No focus check is made: the result is the decor view of the last unpaused activity that
        // has a window.
        for(Activity activity : activities) {
            Window window = activity.getWindow();
            if(window != null) {
                View decorView = window.getDecorView();
                if(found != null) { // 出现Activity重叠情况
                    Logger.w(TAG, "getCurrentActivityView found multi view" +
                            " (" + found + "/" + decorView + ")");
                }
                found = decorView;
            }
        }
        return found;
    }
    // endregion
    
    // region Popup
    public View getCurrentPopWindow() {
        List<View> rootDecor = getUnDetachedDecor();
        View found = null;
        // A root qualifies when its activity's decor view has focus and its own root is a
        // PopupWindow container.
        for(View view : rootDecor) {
            if(isViewAttachActivityVisible(view)) {
                if(isPopupWindowView(view)) {
                    if(found != null) {
                        Logger.w(TAG, "getCurrentPopWindow found multi view" +
                                " (" + found + "/" + view + ")");
                    }
                    found = view;
                }
            }
        }
        return found;
    }
    @Deprecated
    public View getCurrentDialog() {
        View found = null;
        List<View> rootDecor = getUnDetachedDecor();
        for(View view : rootDecor) {
            DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // Any root whose size differs from the display qualifies; for example, a 900x600 root
            // on a 1080x2340 display does.
            if(!(displayMetrics.widthPixels == rect.width() && displayMetrics.heightPixels == rect.height())) {
                if(found != null) {
                    Logger.w(TAG, "@Deprecated getCurrentDialog found multi view" +
                            " (" + found + "/" + view + ")");
                }
                found = view;
            }
        }
        return found;
    }
    @Deprecated
    public View getCurrentDialogEx() {
        View found = null;
        List<View> rootDecor = getUnDetachedDecor();
        for(View view : rootDecor) {
            DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if(!(displayMetrics.widthPixels == rect.width() && displayMetrics.heightPixels == rect.height())) {
                if(isViewAttachActivityVisible(view)) {
                    if(found != null) {
                        Logger.w(TAG, "@Deprecated getCurrentDialogEx found multi view" +
                                " (" + found + "/" + view + ")");
                    }
                    found = view;
                }
            }
        }
        return found;
    }
    public View getCurrentDialogEx2() {
        View found = null;
        List<View> rootDecor = getUnDetachedDecor();
        for(View view : rootDecor) {
            DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // Keeps only off-full-screen roots whose activity is visible and which are not popup
            // windows, so popups found by getCurrentPopWindow are excluded.
            if(!(displayMetrics.widthPixels == rect.width() && displayMetrics.heightPixels == rect.height())) {
                if(isViewAttachActivityVisible(view)) {
                    if(!isPopupWindowView(view)) {
                        if(found != null) {
                            Logger.w(TAG, "getCurrentDialogEx2 found multi view" +
                                    " (" + found + "/" + view + ")");
                        }
                        found = view;
                    }
                }
            }
        }
        return found;
    }
    // endregion

    // region Just For Analyzer
    private boolean isPopupWindowView(View view) {
        String className;
        // Compares the class name of the view's root, not of the view itself, as a string with the
        // platform PopupWindow container class.
        View rootView = view.getRootView();
        className = rootView.getClass().getName();
        return "android.widget.PopupWindow$PopupViewContainer".equals(className);
    }

    /**
     * Unwraps at most one theme-wrapper layer, platform or AppCompat, and returns null for deeper
     * nesting. Activity is tested first because it is itself a platform ContextThemeWrapper.
     */
    private Activity getViewActivityContext(View view) {
        Context context = view.getContext();
        if(context instanceof Activity) {
            return (Activity) context;
        } else if(context instanceof ContextThemeWrapper) {
            ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
            context = wrapper.getBaseContext();
            if(context instanceof Activity) {
                return (Activity) context;
            }
        } else if(context instanceof androidx.appcompat.view.ContextThemeWrapper) {
            androidx.appcompat.view.ContextThemeWrapper wrapper = (androidx.appcompat.view.ContextThemeWrapper) context;
            context = wrapper.getBaseContext();
            if(context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }
    /**
     * Snapshot of the attached roots in first-attach order, independent of later map changes.
     */
    public List<View> getUnDetachedDecor() {
        Set<String> keys = mWrapperLayout.keySet();
        List<View> values = new ArrayList<>();
        for(String key : keys) {
            values.add(mWrapperLayout.get(key));
        }
        return values;
    }
    /**
     * Here visible means the owning activity's decor view has focus or something focusable; a view
     * without an activity context is never visible.
     */
    private boolean isViewAttachActivityVisible(View view) {
        Activity activity = getViewActivityContext(view);
        if(activity != null) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            if(decorView.hasFocus() || decorView.hasFocusable()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Estimates a list's offset as the recorded heights of the rows above the first visible one
     * plus how far that row is scrolled past the top. Heights are known only for rows that were
     * once first visible, so rows skipped by a fast fling add nothing.
     */
    public class ScrollInfo {
        public int lastScrollY = 0;
        public Dictionary<Integer, Integer> itemHeights = new Hashtable<>();
        public int updateScrollInfo(AbsListView lisetView) {
            View child = lisetView.getChildAt(0);
            // An empty list returns 0 and leaves lastScrollY unchanged.
            if(child == null) return 0;
            // A first child with top -30 contributes 30 pixels.
            int lastFix = -child.getTop();
            itemHeights.put(lisetView.getFirstVisiblePosition(), child.getHeight());
            // 累加首个可见项之前已记录的各项高度
            for(int i = 0; i < lisetView.getFirstVisiblePosition(); i ++) {
                if(itemHeights.get(i) != null) {
                    // Example: first visible position 3, recorded heights 100 and 100 for rows 0
                    // and 1, nothing for row 2, top -30; the result is 30 + 100 + 100 = 230.
                    lastFix += itemHeights.get(i);
                }
            }
            lastScrollY = lastFix;
            return lastScrollY;
        }
    }
    // endregion
}
