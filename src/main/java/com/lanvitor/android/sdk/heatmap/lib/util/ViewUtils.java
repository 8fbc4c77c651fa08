/*
 * Collects, for a touch on an Android screen, which view was hit and where, and builds text and
 * MD5 keys that name that view by its position in the view tree. attach places a hooked holder
 * view in an activity's decor view, and the findActiveView and findConsumeView searches walk a
 * root down to the view under a MotionEvent's raw screen point. dumpViewPathV2 then fills a
 * ViewInfo by walking that view's parents up to the top, recording class names, child indexes,
 * visibility, a bound fragment and the scroll containers it sits in. ViewInfo turns this into
 * touch offsets, percentages and UUID strings.
 */
package com.lanvitor.android.sdk.heatmap.lib.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.heatmap.lib.view.IViewWrapper;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ViewUtils {
    public static final String TAG = "HeatMap-" + ViewUtils.class.getSimpleName();

    /**
     * Separators and markers used to build the class path, index path and UUID strings below;
     * changing any of them changes every key produced.
     */
    public static final String PATH_INNER_SPLIT = "/";
    public static final String PATH_OUTER_SPLIT = "#";
    public static final String PATH_KEY_VALUE_SPLIT = ",";
    public static final String PATH_KEY_VALUE_PAIR = ":";
    public static final String PATH_TOP = "TOP";
    public static final String PATH_END = "END";
    public static final String PATH_START = "START";
    public static final String PATH_EMPTY = "EMPTY";

    /**
     * Fixed placeholder strings returned instead of an identifier when the data behind it is
     * missing.
     */
    public static final String STR_NOT_IMPL = "NOT_IMPL";
    public static final String STR_VIEW_IS_NULL = "VIEW_IS_NULL";
    public static final String STR_NOT_BIND_FRAGMENT = "NOT_BIND_FRAGMENT";
    public static final String STR_BUNDLE_IS_EMPTY = "BUNDLE_IS_EMPTY";
    public static final String STR_TAG_IS_EMPTY = "TAG_IS_EMPTY";

    /**
     * Placeholders from getResourceName; isValidResourceName rejects exactly these two.
     */
    public static final String RES_NAME_NO_ID = "NO_ID";
    public static final String RES_NAME_RES_NOT_FOUND = "RES_NOT_FOUND";

    // Wrapper布局的ID
    public static final int WRAPPER_LAYOUT_ID = -16777215;

    /**
     * Holds one view's screen rectangle, its class and index paths, an optional bound fragment and
     * the nearest scroll containers of each kind. Fields are filled by dumpViewPathEx, so the
     * path, fragment and scroll getters give default or null results until that has run.
     */
    public static class ViewInfo {
        public static final int DEFAULT_SCROLL_X = 0;
        public static final int DEFAULT_SCROLL_Y = 0;
        public static final int DEFAULT_SCROLL_WIDTH = 0;
        public static final int DEFAULT_SCROLL_HEIGHT = 0;
        public MotionEvent event;
        public View view;
        public Rect rect;
        public Rect scrollableRect;
        public boolean fullVisible = true;
        public String classPath;
        public String indexPath; // classPath的index
        public Fragment mFragment; // Fragment支持
        public androidx.fragment.app.Fragment mFragmentV4; // Fragment支持-AndroidX版本
        public Resources res;

        // Scroll支持
        public ScrollView scrollView;
        public HorizontalScrollView horizontalScrollView;
        public AbsListView absListView;
        public ScrollingView scrollingView;
        public RecyclerView recyclerView;
        public NestedScrollView nestedScrollView;

        /**
         * Builds a ViewInfo with no event, so getDetectX and getDetectY return -1 for it; used for
         * describing a scroll container.
         */
        public ViewInfo(View view) {
            this(null, view);
        }

        /**
         * Stores the view's visible rectangle in screen coordinates, the same space as MotionEvent
         * raw coordinates. getGlobalVisibleRect is window-relative, so the offset between screen
         * and window location is added to every edge.
         */
        public ViewInfo(MotionEvent event, View view) {
            this.view = view;
            this.event = event;
            if (view != null) {
                this.res = view.getResources();
                this.rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int[] locWin = new int[2];
                int[] locScr = new int[2];
                view.getLocationInWindow(locWin);
                view.getLocationOnScreen(locScr);
                // Example: locScr (0,100) and locWin (0,0) give a shift of 100, so a rect top of
                // 20 becomes 120 on screen.
                rect.left += locScr[0] - locWin[0];
                rect.top += locScr[1] - locWin[1];
                rect.right += locScr[0] - locWin[0];
                rect.bottom += locScr[1] - locWin[1];
            }
        }

        /**
         * Records a parent as a scroll container by its type, one field per kind. dumpViewPathEx
         * calls this from the topmost ancestor down to the direct parent, so a nearer container of
         * the same kind overwrites a farther one. Only ancestors are passed in, never the view
         * itself.
         */
        private void detachScrollable(ViewGroup viewGroup) {
            if (viewGroup instanceof ScrollView) {
                scrollView = (ScrollView) viewGroup;
            } else if (viewGroup instanceof HorizontalScrollView) {
                horizontalScrollView = (HorizontalScrollView) viewGroup;
            } else if (viewGroup instanceof AbsListView) {
                absListView = (AbsListView) viewGroup;
            } else if (viewGroup instanceof ScrollingView) {
                scrollingView = (ScrollingView) viewGroup;
                if (viewGroup instanceof RecyclerView) {
                    recyclerView = (RecyclerView) viewGroup;
                } else if (viewGroup instanceof NestedScrollView) {
                    // NestedScrollView现在归在androidx.core.widget.NestedScrollView类中
                    nestedScrollView = (NestedScrollView) viewGroup;
                }
            }
        }

        /**
         * Binding a null fragment leaves that slot empty, so isBindToFragment stays false unless
         * the other slot is set.
         */
        public void bindFragment(Fragment fragment) {
            mFragment = fragment;
        }

        public void bindFragment(androidx.fragment.app.Fragment fragmentV4) {
            mFragmentV4 = fragmentV4;
        }

        public boolean isBindToFragment() {
            return mFragment != null || mFragmentV4 != null;
        }

        public boolean isFullVisible() {
            return fullVisible;
        }

        public View getView() {
            return view;
        }

        public Rect getRect() {
            return rect;
        }

        /** The view of the fragment this touch is bound to (null when none). */
        public View getFragmentView() {
            return mFragmentV4 != null ? mFragmentV4.getView() : mFragment != null ? mFragment.getView() : null;
        }

        /**
         * 检测X
         *
         * @return 以View左边为零点X坐标
         */
        public float getDetectX() {
            // Returns the touch X relative to the view's left edge. Inside a scroll container it
            // is measured from the container's visible left edge plus its scroll offset, giving a
            // position in the scrolled content rather than in the view; example: raw 300,
            // container left 100, scrollX 50 gives 250. Returns -1 without an event or view.
            if (event == null || view == null) {
                return -1.0f;
            }
            if (getScrollView() != null) {
                Rect scrollRect = getScrollableRect();
                if (scrollRect == null) {
                    return -1.0f;
                }
                return event.getRawX() - scrollRect.left + getScrollX();

            }
            return event.getRawX() - rect.left;
        }

        /**
         * 检测Y
         *
         * @return 以View上边为零点Y坐标
         */
        public float getDetectY() {
            if (event == null || view == null) {
                return -1.0f;
            }
            if (getScrollView() != null) {
                Rect scrollRect = getScrollableRect();
                if (scrollRect == null) {
                    return -1.0f;
                }
                return event.getRawY() - scrollRect.top + getScrollY();
            }
            return event.getRawY() - rect.top;
        }

        /**
         * 检测Y在View中所占百分比，View有内部滚动时按滚动区域计算
         *
         * @return 以View上边为零点Y坐标百分比
         */
        public float getDetectYPercent() {
            // Divides getDetectY by the visible height of the scroll container, or of the view. In
            // a scroller this can exceed 1: detectY 900 over a 600-pixel container gives 1.5. With
            // no event getDetectY is -1, so a small negative fraction comes back, not -1. Float
            // division by a zero height gives Infinity or NaN rather than throwing.
            if (view == null) {
                return -1.0f;
            }
            if (getScrollView() != null) {
                Rect scrollRect = getScrollableRect();
                if (scrollRect == null) {
                    return -1.0f;
                }
                return getDetectY() / (scrollRect.bottom - scrollRect.top);

            }
            return getDetectY() / (rect.bottom - rect.top);
        }

        /**
         * 检测X在View中所占百分比，View有内部滚动时按滚动区域计算
         *
         * @return 以View左边为零点X坐标百分比
         */
        public float getDetectXPercent() {
            // X counterpart of getDetectYPercent, dividing by the visible width.
            if (view == null) {
                return -1.0f;
            }
            if (getScrollView() != null) {
                Rect scrollRect = getScrollableRect();
                if (scrollRect == null) {
                    return -1.0f;
                }
                return getDetectX() / (scrollRect.right - scrollRect.left);

            }
            return getDetectX() / (rect.right - rect.left);
        }

        /**
         * Requires a non-null view. NO_ID means the view has no id, and RES_NOT_FOUND means the id
         * has no resource entry. Otherwise the full package:type/entry resource name is returned.
         */
        public String getResourceName() {
            String resName = RES_NAME_NO_ID; // 默认值
            if (view.getId() != View.NO_ID) {
                resName = RES_NAME_RES_NOT_FOUND; // ID存在，但是未找到资源
                try {
                    resName = res.getResourceName(view.getId());
                } catch (Resources.NotFoundException ignore) {
                }
            }

            return resName;
        }

        /**
         * Picks one container by a fixed type order (ScrollView, HorizontalScrollView,
         * AbsListView, RecyclerView, NestedScrollView), not by nearness. A ScrollingView that is
         * neither RecyclerView nor NestedScrollView is never returned.
         */
        public View getScrollView() {
            if (scrollView != null) {
                return scrollView;
            }
            if (horizontalScrollView != null) {
                return horizontalScrollView;
            }
            if (absListView != null) {
                return absListView;
            }
            if (recyclerView != null) {
                return recyclerView;
            }
            if (nestedScrollView != null) {
                return nestedScrollView;
            }
            return null;
        }

        /**
         * AbsListView and RecyclerView get their own offset sources, since their View scroll
         * values don't reflect scrolled items; other containers use View.getScrollX. With no
         * container the result is 0.
         */
        public int getScrollX() {
            View sView = getScrollView();
            if (sView instanceof AbsListView) {
                return getAbsListViewScrollX();
            } else if (sView instanceof RecyclerView) {
                return getRecyclerViewScrollX();
            }
            return sView == null ? DEFAULT_SCROLL_X : sView.getScrollX();
        }

        public int getScrollY() {
            View sView = getScrollView();
            if (sView instanceof AbsListView) {
                return getAbsListViewScrollY();
            } else if (sView instanceof RecyclerView) {
                return getRecyclerViewScrollY();
            }
            return sView == null ? DEFAULT_SCROLL_Y : sView.getScrollY();
        }

        private int getAbsListViewScrollX() {
            return absListView.getScrollX();
        }


        /**
         * Delegates to the shared WrapperLayoutManager, which supplies the list's Y offset.
         */
        private int getAbsListViewScrollY() {
            // 通过WrapperLayoutManager计算ScrollY
            return ViewUtils.getAbsListViewScrollY2(absListView);
        }


        private int getRecyclerViewScrollX() {
            return ViewUtils.getRecyclerViewScrollX(recyclerView);
        }

        private int getRecyclerViewScrollY() {
            return ViewUtils.getRecyclerViewScrollY(recyclerView);
        }

        /**
         * Measured size of the chosen container, or 0 when there is none.
         */
        public int getScrollWidth() {
            View sView = getScrollView();
            return sView == null ? DEFAULT_SCROLL_WIDTH : sView.getMeasuredWidth();
        }

        public int getScrollHeight() {
            View sView = getScrollView();
            return sView == null ? DEFAULT_SCROLL_HEIGHT : sView.getMeasuredHeight();
        }

        /**
         * Computed once and cached in scrollableRect, so later calls keep the first result even
         * after the container moves. Uses the same window-to-screen shift as the constructor, so
         * it can be compared with raw touch coordinates.
         */
        private Rect getScrollableRect() {
            if (scrollableRect != null) {
                return scrollableRect;
            }
            View scrollable = getScrollView();
            if (scrollable != null) {
                scrollableRect = new Rect();
                scrollable.getGlobalVisibleRect(scrollableRect);
                // 修正为屏幕坐标
                int[] locWin = new int[2];
                int[] locScr = new int[2];
                scrollable.getLocationInWindow(locWin);
                scrollable.getLocationOnScreen(locScr);
                scrollableRect.left += locScr[0] - locWin[0];
                scrollableRect.top += locScr[1] - locWin[1];
                scrollableRect.right += locScr[0] - locWin[0];
                scrollableRect.bottom += locScr[1] - locWin[1];
            }
            return scrollableRect;
        }

        public String getViewClassPath() {
            return classPath;
        }

        public String getViewIndexPath() {
            return indexPath;
        }

        /**
         * 根据ViewInfo获取ViewGlobalUUID，尚未实现
         *
         * @return View为空时返回VIEW_IS_NULL，否则返回NOT_IMPL
         */
        @Deprecated
        public String getViewGlobalUUID() {
            if (view == null) {
                return STR_VIEW_IS_NULL;
            } else {
                return STR_NOT_IMPL;
            }
        }

        /**
         * 获取Fragment唯一UUID标识
         *
         * @return Fragment Class Name # Tag # bundle
         */
        public String getFragmentUUID() {
            // The AndroidX fragment takes precedence when both are bound.
            if (mFragment != null || mFragmentV4 != null) {
                if (mFragmentV4 != null) {
                    return getFragmentV4UUID();
                }
                return getFragmentAppUUID();
            }
            return STR_NOT_BIND_FRAGMENT;
        }

        /**
         * 绑定在AndroidX Fragment的View，获取UUID
         *
         * @return Fragment Class Name # Tag # bundle
         */
        private String getFragmentV4UUID() {
            // Format is SimpleName#tag#bundle, with TAG_IS_EMPTY when the fragment has no tag.
            Bundle bundle = mFragmentV4.getArguments();
            String uuid = mFragmentV4.getTag() == null ? STR_TAG_IS_EMPTY : mFragmentV4.getTag();
            return mFragmentV4.getClass().getSimpleName() + PATH_OUTER_SPLIT + uuid + PATH_OUTER_SPLIT + getBundleUUID(bundle);
        }

        /**
         * 绑定在android.app.Fragment的View，获取UUID
         *
         * @return Fragment Class Name # Tag # bundle
         */
        private String getFragmentAppUUID() {
            Bundle bundle = mFragment.getArguments();
            String uuid = mFragment.getTag() == null ? STR_TAG_IS_EMPTY : mFragment.getTag();
            return mFragment.getClass().getSimpleName() + PATH_OUTER_SPLIT + uuid + PATH_OUTER_SPLIT + getBundleUUID(bundle);
        }

        /**
         * 根据ViewInfo获取ViewLocalUUID
         *
         * @return classPath # indexPath # ResourceName # Fragment
         */
        public String getViewLocalUUID() {
            // Example for a TextView at child index 2 of a LinearLayout that is child 0 of the top
            // view, with no id and no fragment:
            // TOP/LinearLayout/TextView#START/0/2/END#NO_ID#NOT_BIND_FRAGMENT. The top view's own
            // class name isn't part of the class path.
            return getViewClassPath() + PATH_OUTER_SPLIT + getViewIndexPath() + PATH_OUTER_SPLIT + getResourceName() + PATH_OUTER_SPLIT + getFragmentUUID();
        }

        /**
         * 根据ViewInfo获取ViewLocalUUID(MD5 Uppercase)
         *
         * @return UUID = MD5( classPath # index # ResourceName # Fragment )
         */
        public String getViewLocalUUIDEx() {
            // md5 drops leading zero hex digits, so the key can be shorter than 32 characters.
            // Locale.CHINA only affects letter casing, and hex letters upper-case the same in any
            // locale.
            return md5(getViewLocalUUID()).toUpperCase(Locale.CHINA);
        }

        /**
         * 获取Fragment Bundle UUID
         *
         * @param bundle Fragment 参数
         * @return Key1:Value1,Key2:Value2, 键值对
         */
        private String getBundleUUID(Bundle bundle) {
            // A null bundle gives BUNDLE_IS_EMPTY, while an empty bundle gives an empty string.
            // Only boxed primitives and Strings are written, and other values are logged and
            // skipped. Example: id=5 and name="a" give id:5,name:a, in the order keySet iterates.
            if (bundle == null) {
                return STR_BUNDLE_IS_EMPTY;
            }
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = bundle.get(key);
                if (value instanceof Integer || value instanceof Short
                        || value instanceof Byte || value instanceof Boolean
                        || value instanceof Long || value instanceof Float
                        || value instanceof Double || value instanceof Character
                        || value instanceof String) {
                    if (sb.length() != 0) {
                        sb.append(PATH_KEY_VALUE_SPLIT);
                    }
                    sb.append(key).append(PATH_KEY_VALUE_PAIR).append(value);
                } else {
                    Logger.w(TAG, "Ignore fragment params -> " + key + ":" + value);
                }
            }
            return sb.toString();
        }

        /**
         * 获取最近的滚动区域的UUID
         *
         * @return 获取最近的滚动区域的UUID
         */
        public String getParentScrollableLocalUUID() {
            // Builds a fresh ViewInfo for the container and dumps its own path, so the key has the
            // same form as getViewLocalUUID. Returns null without a container.
            View sView = getScrollView();
            if (sView != null) {
                ViewInfo viewInfo = new ViewInfo(sView);
                ViewUtils.dumpViewPathEx(viewInfo, sView);
                return viewInfo.getViewLocalUUID();
            }
            return null;
        }

        public String getParentScrollableLocalUUIDEx() {
            String parentUUID = getParentScrollableLocalUUID();
            return parentUUID != null ? md5(parentUUID).toUpperCase(Locale.CHINA) : null;
        }

        @Override
        public String toString() {
            // Calls getScrollableRect, which fills the cache as a side effect.
            return "ViewInfo {" +
                    "scrollX=" + getScrollX() +
                    ",scrollY=" + getScrollY() +
                    ",scrollWidth=" + getScrollWidth() +
                    ",scrollHeight=" + getScrollHeight() +
                    ",detectX=" + getDetectX() +
                    ",detectY=" + getDetectY() +
                    ",scrollableRect=" + getScrollableRect() +
                    ",detectXPercent=" + getDetectXPercent() +
                    ",detectYPercent=" + getDetectYPercent() +
                    ",UUID=" + getViewLocalUUIDEx() +
                    ",ParentUUID=" + getParentScrollableLocalUUIDEx() +
                    "}";
        }
    }

    /**
     * 将View插在Activity的ContentView和真实内容层之间，即将插件View拦截成一个WrapperView
     *
     * @param activity 指定Activity
     */
    public static void attach(final Activity activity) {
        // 不可以wrapper的Activity直接跳过
        if (HookHelper.isDoNotWrapper(activity)) {
            // Activities marked by HookHelper are left unchanged.
            return;
        }

        Logger.d(TAG, "attach activity(" + activity.getClass().getSimpleName() + ")");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int childCount = decor.getChildCount();
        // Only a decor with exactly one child is handled; any other count is only logged.
        if (childCount == 1) {
            // 只能Hook第一个子元素
            View child = decor.getChildAt(0);
            // A child that already implements IViewWrapper means attach has already run for this
            // activity, so it returns.
            if (child instanceof IViewWrapper) {
                // 已被拦截了
                Logger.v(TAG, "ignore child instanceof IViewWrapper");
                return;
            }

            // 拦截点击事件
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // When hookView returns the child itself, nothing is added to the decor.
            View holder = HookHelper.hookView(child);
            if (child != holder) {
                // The child's layout params are reused for the holder. If the decor rejects them,
                // a plain copy of the width and height is used instead.
                try {
                    // 正常情况下使用原布局参数
                    decor.addView(holder, lp);
                } catch (Exception e) {
                    // 异常时改用普通布局参数
                    decor.addView(holder, new ViewGroup.LayoutParams(lp));
                }
            }
            Logger.d(TAG, "attach success(" + activity.getClass().getSimpleName() + ")");
        } else {
            // 非正常Activity布局
            Logger.w(TAG, "unexpected decor child view count -> " + childCount);
        }
    }

    /**
     * 根据以下信息生成View的描述：ClassName, tag
     *
     * @param v 对应的View
     * @return View信息
     */
    /** The view's bounds on screen. */
    public static Rect getLocationOnScreen(View view) {
        // Bounds come from the screen position plus the full width and height, so unlike
        // getGlobalVisibleRect the result is not clipped to the visible part.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    public static String dumpViewInfo(View v) {
        if (v == null) {
            return STR_VIEW_IS_NULL;
        }

        // 同一个Class、相同tag，将无法区分
        String className = v.getClass().getName();
        Object tag = v.getTag();

        return className + (tag == null ? "" : ("[" + tag + "]"));
    }

    /**
     * 根据指定View，获取View的位置等属性信息
     *
     * @param view 指定View
     * @return View信息
     */
    public static String dumpViewInfoV2(View view) {
        // Builds a multi-line diagnostic of the view's geometry as reported by each platform
        // getter, one per line, starting with dumpViewInfo's line.
        if (view == null) {
            return STR_VIEW_IS_NULL;
        }

        // Dump old dumpViewInfo
        String oldInfo = dumpViewInfo(view);

        // getGlobalVisibleRect
        String getGlobalVisibleRect = null;
        {
            Rect rect = new Rect();
            boolean globalVisible = view.getGlobalVisibleRect(rect);
            getGlobalVisibleRect = "getGlobalVisibleRect(" + rect + "/" + globalVisible + ")";
        }

        // getLocalVisibleRect
        String getLocalVisibleRect = null;
        {
            Rect rect = new Rect();
            boolean localVisible = view.getLocalVisibleRect(rect);
            getLocalVisibleRect = "getLocalVisibleRect(" + rect + "/" + localVisible + ")";
        }

        // getDrawingRect
        String getDrawingRect = null;
        {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            getDrawingRect = "getDrawingRect(" + rect + ")";
        }

        // getFocusedRect
        String getFocusedRect = null;
        {
            Rect rect = new Rect();
            view.getFocusedRect(rect);
            getFocusedRect = "getFocusedRect(" + rect + ")";
        }

        // getHitRect
        String getHitRect = null;
        {
            Rect rect = new Rect();
            view.getHitRect(rect);
            getHitRect = "getHitRect(" + rect + ")";
        }

        // ViewPosition
        String getViewPosition = null;
        {
            Rect rect = new Rect();
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            getViewPosition = "ViewPosition(" + rect + ")";
        }

        // getLocationInWindow
        String getLocationInWindow = null;
        {
            int[] locations = new int[2];
            view.getLocationInWindow(locations);
            getLocationInWindow = "getLocationInWindow(" + locations[0] + "," + locations[1] + ")";
        }

        // getLocationOnScreen
        String getLocationOnScreen = null;
        {
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            getLocationOnScreen = "getLocationOnScreen(" + locations[0] + "," + locations[1] + ")";
        }

        // ClipBounds
        String getClipBounds = null;
        // getClipBounds exists from API 18; below that the clip-bounds line is left out of the
        // output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // SDK 18
            Rect rect = view.getClipBounds();
            getClipBounds = "getClipBounds(" + rect + ")";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(oldInfo);
        sb.append("\n").append(getGlobalVisibleRect);
        sb.append("\n").append(getLocalVisibleRect);
        sb.append("\n").append(getDrawingRect);
        sb.append("\n").append(getFocusedRect);
        sb.append("\n").append(getHitRect);
        sb.append("\n").append(getViewPosition);
        sb.append("\n").append(getLocationOnScreen);
        sb.append("\n").append(getLocationInWindow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // SDK 18
            sb.append("\n").append(getClipBounds);
        }
        return sb.toString();
    }

    /**
     * 根据View，获取View在父View中的类路径，直到顶部View
     *
     * @param view 指定View
     * @return View类路径
     */
    public static String dumpViewPath(View view) {
        // Recurses through ViewGroup parents, and the first view without one yields TOP. That top
        // view's class isn't appended, so a view with no ViewGroup parent gives just TOP.
        if (view == null) {
            return PATH_EMPTY;
        }

        ViewGroup parent = null;
        ViewParent viewParent = view.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            parent = (ViewGroup) viewParent;
            return dumpViewPath(parent) + PATH_INNER_SPLIT + view.getClass().getSimpleName();
        }
        return PATH_TOP;
    }

    /**
     * 递归获取View的位置信息和一些自定义属性，找到顶部View
     *
     * @param viewInfos 存放结果的ViewInfo
     * @param view      指定的当前View
     */
    public static void dumpViewPathEx(ViewInfo viewInfos, View view) {
        // Fills classPath, indexPath, fullVisible, the fragment binding and the scroll fields by
        // recursing to the top view. Index entries are prepended on the way up, and class names
        // are appended on the way back down.
        if (view == null) {
            viewInfos.classPath = PATH_EMPTY;
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            // ClassPath
            viewInfos.fullVisible = viewInfos.fullVisible && (parent.getVisibility() == View.VISIBLE);
            // The first level starts the index path with END; example: index 2 gives 2/END, then
            // the parent at index 0 makes it 0/2/END.
            if (viewInfos.indexPath == null) {
                viewInfos.indexPath = parent.indexOfChild(view) + PATH_INNER_SPLIT + PATH_END;
            } else {
                viewInfos.indexPath = parent.indexOfChild(view) + PATH_INNER_SPLIT + viewInfos.indexPath;
            }

            // Fragment BindTo View
            if (!viewInfos.isBindToFragment()) {
                if (parent instanceof IViewWrapper && "WrapperFragment".equals((String) parent.getContentDescription())) {
                    IViewWrapper viewWrapper = (IViewWrapper) parent;
                    viewInfos.bindFragment(viewWrapper.getBindFragment());
                    viewInfos.bindFragment(viewWrapper.getBindFragmentV4());
                }
            }

            // 先处理父View，再记录滚动容器
            dumpViewPathEx(viewInfos, parent);
            viewInfos.detachScrollable(parent);
            viewInfos.classPath += (PATH_INNER_SPLIT + view.getClass().getSimpleName());
        } else {
            // 顶部View
            viewInfos.fullVisible = viewInfos.fullVisible && (view.getVisibility() == View.VISIBLE);
            // The top view resets classPath and adds START in front of the index path.
            viewInfos.classPath = PATH_TOP;
            viewInfos.indexPath = PATH_START + PATH_INNER_SPLIT + viewInfos.indexPath;
        }
    }

    /**
     * 递归获取View的位置信息和一些自定义属性，找到顶部View
     *
     * @param event 事件
     * @param view  指定的当前View
     */
    public static ViewInfo dumpViewPathV2(MotionEvent event, View view) {
        // Fills geometry from the event, then the tree data, in one ViewInfo.
        ViewInfo viewInfo = new ViewInfo(event, view);
        dumpViewPathEx(viewInfo, view);
        return viewInfo;
    }

    /**
     * 自顶向下递归检索可以处理事件的所有View，找到最底层的View
     *
     * @param rootView 指定的当前View
     * @param ev       事件
     * @return Event的最底层View
     */
    public static View findActiveView(View rootView, MotionEvent ev) {
        // rootView must be a ViewGroup for this cast to succeed.
        return findActiveView((ViewGroup) rootView, ev);
    }

    /**
     * 自顶向下递归检索可以处理事件的所有View，找到最底层的View
     *
     * @param rootViewGroup 指定的当前ViewGroup
     * @param ev            事件
     * @return Event的最底层View
     */
    public static View findActiveView(ViewGroup rootViewGroup, MotionEvent ev) {
        if (rootViewGroup == null) {
            return null;
        }
        // The root's own focusable or clickable state seeds the flag that lets non-clickable
        // leaves below it count as hits.
        return findActiveViewEx(rootViewGroup.getContext().getResources().getDisplayMetrics(), rootViewGroup,
                rootViewGroup.isFocusable() || rootViewGroup.isClickable(), ev);
    }

    /**
     * Thrown by the search methods when the touch point falls only on IViewWrapper children;
     * callers have to catch it.
     */
    public static class MultiWrapperException extends RuntimeException {
        public MultiWrapperException() {
            super("Child is WrapperLayout, Let it go");
        }
    }


    /**
     * 递归检索事件位置上的View；祖先可获取焦点或可点击时，也收集不可点击的子View
     *
     * @param dm            屏幕尺寸
     * @param rootViewGroup 指定的当前ViewGroup
     * @param b4Focus       祖先是否可获取焦点或可点击
     * @param ev            事件
     * @return Event的最底层View
     */
    public static View findActiveViewEx(DisplayMetrics dm, ViewGroup rootViewGroup, boolean b4Focus, MotionEvent ev) {
        // Checks the children at one level against the raw touch point, keeps hit ViewGroups and
        // eligible leaves, then recurses into the hit groups. Each recursion returns at most one
        // view, and a single winner is picked from all candidates.
        if (rootViewGroup == null) {
            return null;
        }
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        int[] locWin = new int[2];
        int[] locScr = new int[2];
        List<ViewGroup> viewGroups = new ArrayList<>();
        List<View> views = new ArrayList<>();
        List<View> wrapperViews = new ArrayList<>();
        // 遍历子View
        final int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootViewGroup.getChildAt(i);
            // Wrapper children are never hit-tested; they only count toward the
            // MultiWrapperException check.
            if (child instanceof IViewWrapper) {
                wrapperViews.add(child); // 跳过已拦截的子View
                continue;
            }
            if (child.getVisibility() != View.VISIBLE) {
                continue; // 不可见的子View跳过
            }
            final boolean childB4Focus = child.isFocusable() || child.isClickable();
            final boolean isViewGroup = child instanceof ViewGroup;
            if (!isViewGroup) {
                // A plain leaf needs to be focusable or clickable itself, or have such an
                // ancestor, to be considered.
                if (!childB4Focus && !b4Focus) {
                    continue;
                }
            }
            // 校验点击区域，将窗口内坐标修正为屏幕坐标
            child.getGlobalVisibleRect(rect1);
            child.getLocationInWindow(locWin);
            child.getLocationOnScreen(locScr);
            rect2.set(rect1);
            rect2.left += locScr[0] - locWin[0];
            rect2.top += locScr[1] - locWin[1];
            rect2.right += locScr[0] - locWin[0];
            rect2.bottom += locScr[1] - locWin[1];

            // Raw coordinates are truncated to int, and Rect.contains includes the left and top
            // edges but excludes right and bottom.
            if (!rect2.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                continue;
            }
            if (isViewGroup) {
                // Children whose window position starts beyond the display size are dropped.
                if (locWin[0] < dm.widthPixels && locWin[1] < dm.heightPixels) {
                    viewGroups.add((ViewGroup) child);
                }
            } else {
                // With no focusable or clickable ancestor, a leaf reaching here is itself
                // focusable or clickable, so the first such leaf in child order is returned at
                // once without checking later siblings.
                if (!b4Focus) {
                    return child; // 提前退出算法
                }
                if (locWin[0] < dm.widthPixels && locWin[1] < dm.heightPixels) {
                    views.add(child);
                }
            }
        }

        // 只命中已拦截的子View时抛出异常
        if (viewGroups.isEmpty() && views.isEmpty() && !wrapperViews.isEmpty()) {
            throw new MultiWrapperException();
        }

        // 递归查找子ViewGroup
        for (ViewGroup child : viewGroups) {
            if (child instanceof IViewWrapper) {
                continue; // 跳过已拦截的子View
            }
            final boolean childB4Focus = child.isFocusable() || child.isClickable();
            // The flag passed down is true once any ancestor or this group is focusable or
            // clickable.
            View e = findActiveViewEx(dm, child, b4Focus || childB4Focus, ev);
            if (e != null) {
                views.add(e);
            }
        }

        // With no leaf found anywhere below, a hit group itself is chosen, preferring the last
        // focusable or clickable one.
        if (views.size() == 0) {
            return findBestMatchViewGroup(viewGroups, ev); // 没有找到View时，从ViewGroup中选取
        }
        if (views.size() == 1) {
            return views.get(0); // 确定只有一个View，返回
        }

        // 多个View时选取最合适的
        return findBestMatchView(views, ev);
    }

    /**
     * 找到最合适的View：忽略已包裹的View，优先取最后一个可获取焦点或可点击的View，否则取最后一个View
     *
     * @param views 可以处理的View序列
     * @param ev    事件
     * @return 最合适的View
     */
    public static View findBestMatchEx(List<View> views, MotionEvent ev) {
        // Removes IViewWrapper entries from the given list in place, then returns the last
        // focusable or clickable view, or else the last view. Later children are drawn on top, so
        // "last" favours the upper view at a level. Returns null for an empty list or one holding
        // only wrappers.
        if (views.isEmpty()) {
            return null;
        }
        // 过滤已包裹的View
        Iterator<View> iterator = views.iterator();
        while (iterator.hasNext()) {
            View v = iterator.next();
            if (v instanceof IViewWrapper) {
                iterator.remove();
            }
        }

        // 找可以获取焦点的View
        List<View> getFocusableViews = new ArrayList<>();
        for (View v : views) {
            if (v.isFocusable() || v.isClickable()) {
                getFocusableViews.add(v);
            }
        }

        if (getFocusableViews.isEmpty()) {
            // 返回最后一个View
            return !views.isEmpty() ? views.get(views.size() - 1) : null;
        } else {
            return getFocusableViews.get(getFocusableViews.size() - 1); // 取最后一个
        }
    }

    /**
     * 从一组View中找到最合适的View
     */
    public static View findBestMatchView(List<View> views, MotionEvent ev) {
        // Passes the caller's list itself, so wrapper entries are removed from it.
        return findBestMatchEx(views, ev);
    }

    /**
     * 从一组ViewGroup中找到最合适的View
     */
    public static View findBestMatchViewGroup(List<ViewGroup> views, MotionEvent ev) {
        // Copies first, so the group list the caller holds is not changed.
        return findBestMatchEx(new ArrayList<>(views), ev);
    }

    /**
     * 自顶向下递归检索可以处理事件的所有View，找到最底层的View
     *
     * @param rootView 指定的当前View
     * @param ev       事件
     * @return Event的最底层View
     */
    public static View findConsumeView(View rootView, MotionEvent ev) {
        return findConsumeView((ViewGroup) rootView, ev);
    }

    /**
     * 自顶向下递归检索可以处理事件的所有View，找到最底层的View
     *
     * @param rootViewGroup 指定的当前ViewGroup
     * @param ev            事件
     * @return Event的最底层View
     */
    public static View findConsumeView(ViewGroup rootViewGroup, MotionEvent ev) {
        // Unlike findActiveView, no focus or clickable filter and no display-size check are
        // applied.
        if (rootViewGroup == null) {
            return null;
        }
        return findConsumeViewEx(rootViewGroup.getContext().getResources().getDisplayMetrics(), rootViewGroup, ev);
    }

    /**
     * 递归检索事件位置上的View，当前层已有View时不再向下查找
     */
    public static View findConsumeViewEx(DisplayMetrics dm, ViewGroup rootViewGroup, MotionEvent ev) {
        // Hit-tests children at one level like findActiveViewEx. When any non-group child is hit,
        // the search stops at this level and hit groups are not searched, so a leaf beside a group
        // wins over anything inside that group.
        if (rootViewGroup == null) {
            return null;
        }
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        int[] locWin = new int[2];
        int[] locScr = new int[2];
        List<ViewGroup> viewGroups = new ArrayList<>();
        List<View> views = new ArrayList<>();
        List<View> wrapperViews = new ArrayList<>();
        // 遍历子View
        final int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootViewGroup.getChildAt(i);
            if (child instanceof IViewWrapper) {
                wrapperViews.add(child); // 跳过已拦截的子View
                continue;
            }
            if (child.getVisibility() != View.VISIBLE) {
                continue; // 不可见的子View跳过
            }
            // 校验点击区域，将窗口内坐标修正为屏幕坐标
            child.getGlobalVisibleRect(rect1);
            child.getLocationInWindow(locWin);
            child.getLocationOnScreen(locScr);
            rect2.set(rect1);
            rect2.left += locScr[0] - locWin[0];
            rect2.top += locScr[1] - locWin[1];
            rect2.right += locScr[0] - locWin[0];
            rect2.bottom += locScr[1] - locWin[1];

            if (!rect2.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                continue;
            }
            if (child instanceof ViewGroup) {
                viewGroups.add((ViewGroup) child);
            } else {
                views.add(child);
            }
        }

        // 只命中已拦截的子View时抛出异常
        if (viewGroups.isEmpty() && views.isEmpty() && !wrapperViews.isEmpty()) {
            throw new MultiWrapperException();
        }

        // 当前层没有View时，递归查找子ViewGroup
        if (views.isEmpty()) {
            for (ViewGroup child : viewGroups) {
                if (child instanceof IViewWrapper) {
                    continue; // 跳过已拦截的子View
                }
                View e = findConsumeViewEx(dm, child, ev);
                if (e != null) {
                    views.add(e);
                }
            }
        }

        if (views.size() == 0) {
            return findBestMatchViewGroup(viewGroups, ev); // 没有找到View时，从ViewGroup中选取
        }
        if (views.size() == 1) {
            return views.get(0); // 确定只有一个View，返回
        }

        // 多个View时选取最合适的
        return findBestMatchView(views, ev);
    }

    /**
     * 根据第一个可见子View的位置和高度估算AbsListView的ScrollY
     *
     * @param lv ListView/GridView
     * @return ScrollY
     */
    @Deprecated
    public static int getAbsListViewScrollY(AbsListView lv) {
        // Assumes every row has the first visible child's height; example: first position 3,
        // height 100, top -20 gives 3*100 - (-20) = 320. An empty list gives 0.
        View c = lv.getChildAt(0);
        if (c == null) {
            return 0;
        } else {
            int firstVisiblePosition = lv.getFirstVisiblePosition();
            return 0 + firstVisiblePosition * c.getHeight() - c.getTop();
        }
    }

    /**
     * AbsListView滚动距离，由WrapperLayoutManager计算
     *
     * @param lv ListView/GridView
     * @return ScrollY
     */
    public static int getAbsListViewScrollY2(AbsListView lv) {
        // Reads the offset from the WrapperLayoutManager singleton, which ViewInfo uses for
        // AbsListView Y.
        return WrapperLayoutManager.getInstance().getListViewScrollY(lv);
    }

    /**
     * RecyclerView滚动距离，依据{@link androidx.recyclerview.widget.RecyclerView androidx.recyclerview.widget.RecyclerView}
     *
     * @param rv RecyclerView
     * @return ScrollX
     */
    public static int getRecyclerViewScrollX(RecyclerView rv) {
        //水平滚动距离
        return rv.computeHorizontalScrollOffset();
    }

    /**
     * RecyclerView滚动距离，依据{@link androidx.recyclerview.widget.RecyclerView androidx.recyclerview.widget.RecyclerView}
     *
     * @param rv RecyclerView
     * @return ScrollY
     */
    public static int getRecyclerViewScrollY(RecyclerView rv) {
        //竖直滚动距离
        return rv.computeVerticalScrollOffset();
    }

    /**
     * 判断View与屏幕有交集
     *
     * @param v 指定的View
     * @return 判断屏幕与View是否有交集（屏幕与View任何面积有交集都返回True）
     */
    public static boolean haveIntersectionWithScreen(View v) {
        // The view's global visible rect is tested against a rectangle from the origin to the
        // display size; intersect changes rect1, which is local and thrown away.
        if (v == null) {
            return false;
        }
        Rect rect0 = new Rect();
        v.getGlobalVisibleRect(rect0);

        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        Rect rect1 = new Rect(0, 0, w, h);

        return rect1.intersect(rect0);
    }

    /**
     * 判断View完全在屏幕内部
     *
     * @param v 指定的View
     * @return 判断View是否完全在屏幕内部（只要有一个地方超出屏幕，则返回False）
     */
    public static boolean isFullInScreenArea(View v) {
        // Every edge of the global visible rect must lie within the display size.
        if (v == null) {
            return false;
        }
        Rect rect0 = new Rect();
        v.getGlobalVisibleRect(rect0);

        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        return rect0.left >= 0 && rect0.top >= 0 && rect0.right <= w && rect0.bottom <= h;
    }

    public static boolean isValidResourceName(String resName) {
        // A null name passes, since only the two placeholders are rejected.
        return !RES_NAME_NO_ID.equals(resName) && !RES_NAME_RES_NOT_FOUND.equals(resName);
    }

    /**
     * 判断完全可见
     *
     * @param v 指定的View
     * @return 判断View是否完全可见（自己及所有祖先View均为VISIBLE）
     */
    public static boolean isViewFullVisible(View v) {
        // Walks up while parents are Views: any non-VISIBLE level gives false, and reaching a
        // non-View parent gives true.
        if (v == null) {
            return false;
        }
        boolean fullVisible;
        ViewParent parent = v.getParent();
        if (v.getVisibility() == View.VISIBLE) {
            if (parent != null && parent instanceof View) {
                fullVisible = isViewFullVisible((View) parent);
            } else {
                fullVisible = true;
            }
        } else {
            fullVisible = false;
        }
        return fullVisible;
    }

    /**
     * Hashes the platform default charset bytes. Any exception, including a null input, gives an
     * empty string. BigInteger.toString(16) drops leading zero digits, so the hex can be shorter
     * than 32 characters.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            return "";
        }
    }
}
