/*
 * Wraps an app's activities, fragments and inflated views in wrapper layouts so heat-map click
 * data can be gathered, and decides which objects are excluded. Activities are prepared by
 * hookActivity, which puts a WrapperContext and a WrapperLayoutInflater2 into the activity through
 * reflection. Fragments go through hookFragment, which checks the static switches and checkObject,
 * then runs hookFragmentView, either at once or posted to the decor view. hookFragmentView and
 * hookViewAddToRoot both rely on hookViewInner, which picks a wrapper by layout type and moves the
 * original view into it. The mode, the reflect switches and the global touch callback are static
 * state shared by all callers.
 */
package com.lanvitor.android.sdk.heatmap.lib.util;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AliasActivity;
import android.app.ExpandableListActivity;
import android.app.LauncherActivity;
import android.app.ListActivity;
import android.app.NativeActivity;
import android.app.TabActivity;
import android.content.Context;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.activity.IMergeNormalActivity;
import com.lanvitor.android.sdk.heatmap.lib.fragment.IMerFragment;
import com.lanvitor.android.sdk.heatmap.lib.show.DataPrepareActivity;
import com.lanvitor.android.sdk.heatmap.lib.show.ShowHeatMapAC;
import com.lanvitor.android.sdk.heatmap.lib.show.ShowHeatMapWebAC;
import com.lanvitor.android.sdk.heatmap.lib.view.IViewWrapper;
import com.lanvitor.android.sdk.heatmap.lib.view.IgnoreWrapperList;
import com.lanvitor.android.sdk.heatmap.lib.view.WrapperAbsoluteLayout;
import com.lanvitor.android.sdk.heatmap.lib.view.WrapperFrameLayout;
import com.lanvitor.android.sdk.heatmap.lib.view.WrapperLinearLayout;
import com.lanvitor.android.sdk.heatmap.lib.view.WrapperRelativeLayout;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.IDoNotWrapper;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperContext;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutInflater;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutInflater2;

import org.xmlpull.v1.XmlPullParser;

/**
 * 负责将Activity/Fragment/View注入包装布局，以便采集热力图的点击数据
 */
public class HookHelper {
    /**
     * Log tag built from the simple class name, so it reads "HeatMap-HookHelper".
     */
    public static final String TAG = "HeatMap-" + HookHelper.class.getSimpleName();
    public static final String TAG_HEATMAP = "HeatMap";
    public static final String VIEW_DESC_FRAGMENT = "WrapperFragment";
    public static final String VIEW_DESC_NORMAL = "WrapperLayout";
    public static final String VIEW_DO_NOT_WRAPPER = "DO_NOT_WRAPPER";

    /**
     * Compile-time switches; hookContext, hookWindowManager, hookLayoutInflater and
     * hookFragmentView read them to decide whether to wrap or pass the input through.
     */
    public static final Boolean HOOK_CONTEXT = true;
    public static final Boolean HOOK_WINDOW_MANAGER = false;

    public static final Boolean HOOK_LAYOUT_INFLATER = true;
    /**
     * These five flags are aliases of HOOK_LAYOUT_INFLATER, so turning that one flag off turns all
     * of them off.
     */
    public static final Boolean HOOK_DIALOG_VIEW = HOOK_LAYOUT_INFLATER;
    public static final Boolean HOOK_POPUP_WINDOW_VIEW = HOOK_LAYOUT_INFLATER;
    public static final Boolean HOOK_VIEW_ADD_TO_ROOT = HOOK_LAYOUT_INFLATER;
    public static final Boolean HOOK_ANT_INFLATER_VIEW = HOOK_LAYOUT_INFLATER;
    public static final Boolean HOOK_FRAGMENT_VIEW = HOOK_LAYOUT_INFLATER;
    public static final Boolean HOOK_FRAGMENT_MANAGER = false;
    /**
     * Read by checkFragmentIgnore: when true, an object that fails checkObject can still be
     * reported as ignored, depending on the do-not-wrap markers.
     */
    public static final Boolean IS_DEGRADE_PROCESS = true;

    /**
     * Process-wide mode, USER by default; the enable*Mode methods change it and the is*Mode
     * methods compare against it.
     */
    public static HookMode sHookMode = HookMode.USER;
    /**
     * Runtime switches, all true by default. The master flag is checked together with the per-kind
     * flag, so clearing either one disables that hook path.
     */
    public static boolean isEnableReflectAdapt = true;
    public static boolean isReflectAdaptActivity = true;
    public static boolean isReflectAdaptFragment = true;
    public static boolean isReflectAdaptFragmentV4 = true;
    /**
     * Single global callback with no default; getGlobalTouchEventCallback returns null until
     * setGlobalTouchEventCallback has been called.
     */
    public static TouchEventCallback sTouchEventCallback;

    /**
     * Bundles the inputs to hookViewInner: the view to wrap, an optional root for
     * hookViewAddToRoot, a content description for the wrapper, and the isWindowTop flag that
     * picks the fallback layout size.
     */
    public static class HookViewItem {
        public View origin;
        public ViewGroup root;
        /**
         * When null or empty, hookViewInner replaces it with VIEW_DESC_NORMAL before setting it on
         * the wrapper.
         */
        public String contentDesc;
        public boolean isWindowTop;
        /**
         * Only stored and read through the accessors; none of the wrapping methods shown here
         * consult it.
         */
        public boolean attachToRoot;

        public HookViewItem(View origin) {
            this.origin = origin;
        }

        public HookViewItem(View origin, ViewGroup root) {
            this.origin = origin;
            this.root = root;
        }

        public HookViewItem(View origin, boolean isWindowTop) {
            this.origin = origin;
            this.isWindowTop = isWindowTop;
        }

        public HookViewItem(View origin, ViewGroup root, boolean isWindowTop) {
            this.origin = origin;
            this.root = root;
            this.isWindowTop = isWindowTop;
        }

        public HookViewItem(View origin, ViewGroup root, boolean isWindowTop, boolean attachToRoot) {
            this.origin = origin;
            this.root = root;
            this.isWindowTop = isWindowTop;
            this.attachToRoot = attachToRoot;
        }

        public String getContentDesc() {
            return contentDesc;
        }

        public View getOrigin() {
            return origin;
        }

        public ViewGroup getRoot() {
            return root;
        }

        public boolean isAttachToRoot() {
            return attachToRoot;
        }

        public boolean isWindowTop() {
            return isWindowTop;
        }

        /**
         * Each setter returns this, so several settings can be chained on one item.
         */
        public HookViewItem setAttachToRoot(boolean attachToRoot) {
            this.attachToRoot = attachToRoot;
            return this;
        }

        public HookViewItem setContentDesc(String contentDesc) {
            this.contentDesc = contentDesc;
            return this;
        }

        public HookViewItem setOrigin(View origin) {
            this.origin = origin;
            return this;
        }

        public HookViewItem setRoot(ViewGroup root) {
            this.root = root;
            return this;
        }

        public HookViewItem setWindowTop(boolean windowTop) {
            isWindowTop = windowTop;
            return this;
        }
    }

    /**
     * Three modes; only USER, DEMO and ADMIN are compared against, through isUserMode, isDemoMode
     * and isAdminMode.
     */
    public static enum HookMode {
        USER, DEMO, ADMIN;

        HookMode() {
        }
    }

    public static void enableHookMode(HookMode hookMode) {
        sHookMode = hookMode;
    }

    public static void enableDemoMode() {
        enableHookMode(HookMode.DEMO);
    }

    public static void enableUserMode() {
        enableHookMode(HookMode.USER);
    }

    public static void enableAdminMode() {
        enableHookMode(HookMode.ADMIN);
    }

    public static boolean isDemoMode() {
        return sHookMode == HookMode.DEMO;
    }

    public static boolean isUserMode() {
        return sHookMode == HookMode.USER;
    }

    public static HookMode getHookMode() {
        return sHookMode;
    }

    /**
     * @param enable true: Enable hook feature false: disable this feature
     */
    public static void setEnableReflectAdapt(boolean enable) {
        isEnableReflectAdapt = enable;
    }

    public static void setReflectAdaptActivity(boolean enable) {
        isReflectAdaptActivity = enable;
    }

    public static void setReflectAdaptFragment(boolean enable) {
        isReflectAdaptFragment = enable;
    }

    public static void setReflectAdaptFragmentV4(boolean enable) {
        isReflectAdaptFragmentV4 = enable;
    }

    /**
     * Same check as the two-argument overload, but it always logs a warning when the object does
     * not conform.
     */
    public static boolean checkObject(Object object) {
        return checkObject(object, true);
    }

    /**
     * 检查Fragment是否实现IMerFragment，Activity是否继承指定的父类
     *
     * @param object    type of Activity or Fragment
     * @param isWarning true: 检查不通过时输出Warning log
     * @return true: 符合要求或无需检查, false: 未继承指定的父类
     */
    public static boolean checkObject(Object object, boolean isWarning) {
        // Starts as conforming, so null, plain objects and any type not matched below return true
        // with no log.
        boolean isConform = true;
        String warning = null;

        // Support (androidx) fragments and framework fragments are checked separately; each
        // conforms only when it also implements IMerFragment, and list fragments get their own
        // warning text.
        if (object instanceof Fragment) {
            if (!(object instanceof IMerFragment)) {
                isConform = false;

                /** list fragment**/
                if (object instanceof ListFragment) {
                    warning = "[Warning] Fragment " + object.getClass().getName() + " not extend MerListFragmentV4, Please fix it !!!";
                } else {
                    warning = "[Warning] Fragment " + object.getClass().getName() + " not extend MerFragmentV4, Please fix it !!!";
                }
            }
        } else if (object instanceof android.app.Fragment) {
            if (!(object instanceof IMerFragment)) {
                isConform = false;

                /** list fragment**/
                if (object instanceof android.app.ListFragment) {
                    warning = "[Warning] Fragment " + object.getClass().getName() + " not extend MerListFragment, Please fix it !!!";
                } else {
                    warning = "[Warning] Fragment " + object.getClass().getName() + " not extend MerFragment, Please fix it !!!";
                }
            }
        }
        else if (object instanceof Activity && (!(object instanceof IMergeNormalActivity))) {
            // The order of these checks matters because subclasses must be matched first. For
            // example, LauncherActivity and PreferenceActivity both extend ListActivity, and
            // TabActivity extends ActivityGroup, so moving ListActivity or ActivityGroup higher
            // would give them the wrong warning.
            isConform = false;

            /** LauncherActivity **/
            if (object instanceof LauncherActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerLauncherActivity, Please fix it !!!";
            }

            /** Classic Activity **/
            else if (object instanceof PreferenceActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerPreferenceActivity, Please fix it !!!";
            } else if (object instanceof ListActivity) {
                warning = "[Warning] Activity " + object.getClass().getName() + " not extend MerListActivity, Please fix it !!!";
            } else if (object instanceof TabActivity) {
                warning = "[Warning] Activity " + object.getClass().getName() + " not extend MerTabActivity, Please fix it !!!";
            } else if (object instanceof ActivityGroup) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerActivityGroup, Please fix it !!!";
            } else if (object instanceof NativeActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerNativeActivity, Please fix it !!!";
            } else if (object instanceof AliasActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerAliasActivity, Please fix it !!!";
            } else if (object instanceof ExpandableListActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerExpandableListActivity, Please fix it !!!";
            } else if (object instanceof AccountAuthenticatorActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerAccountAuthenticatorActivity, Please fix it !!!";
            }

            /** Ignore Activity **/
            else if (object instanceof DataPrepareActivity) {
                // The library's own display activities are treated as conforming with no warning.
                // They are only reached when they do not match one of the framework types tested
                // above.
                isConform = true;
            } else if (object instanceof ShowHeatMapAC) {
                isConform = true;
            } else if (object instanceof ShowHeatMapWebAC) {
                isConform = true;
            } else if (object instanceof AppCompatActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerActionBarActivity, Please fix it !!!";
            } else if (object instanceof FragmentActivity) {
                warning = "[Warning] Activity " + object.getClass().getName()
                        + " not extend MerFragmentActivity, Please fix it !!!";
            } else {
                warning = "[Warning] object " + object.getClass().getName()
                        + " not extend MerCompatActivity, Please fix it !!!";
            }
        }

        // The warning is built in every failing case, but it is logged only when the caller asks
        // for it.
        if (isWarning && warning != null) {
            Logger.e(TAG_HEATMAP, warning);
        }

        return isConform;
    }

    /**
     * 简化版本接口
     * <p>
     * 参考接口{@link #hookFragment(Fragment, boolean, boolean)}
     */
    public static void hookFragment(Fragment fragment, boolean checkReflectAdapt) {
        hookFragment(fragment, checkReflectAdapt, true);
    }

    /**
     * 默认Fragment的反射检查为true
     *
     * @param fragment the fragment to hook
     */
    public static void hookFragment(Fragment fragment) {
        hookFragment(fragment, true);
    }

    /**
     * @param fragment          the fragment to hook
     * @param checkReflectAdapt false: Don't check the reflect adapt <br>
     *                          true: Check if the reflect adapt
     * @param postToView        true: post hook operate to view's handle queue, and wake the ui
     *                          thread to solve this task.<br>
     *                          false: just run it at current thread
     */
    public static void hookFragment(final Fragment fragment, boolean checkReflectAdapt,
                                    boolean postToView) {
        // When checkReflectAdapt is false, the global and support-fragment switches are bypassed
        // entirely.
        if (checkReflectAdapt) {
            if (!isEnableReflectAdapt || !isReflectAdaptFragmentV4) {
                Logger.d(TAG, "disable hookFragment -> " + fragment);
                return;
            }
        }

        // A fragment that passes checkObject, meaning it implements IMerFragment, is left alone
        // here. Only non-conforming fragments go on to be wrapped.
        if (checkObject(fragment, false)) {
            return;
        }

        Logger.v(TAG, "hookFragment -> " + fragment + "/" + checkReflectAdapt + "/" + postToView);
        // The fragment view is read inside the runnable, so with postToView it is read when the
        // decor view's queue runs the task, not at call time.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                View from = fragment.getView();
                View to = hookFragmentView(fragment, from);
                if (to != null && to != from) {
                    Logger.d(TAG, "hook success(" + fragment.getClass().getSimpleName() + ")");
                }
            }
        };

        // A null result stops the hook, either because checkFragmentIgnore says to skip or because
        // the host activity, its window or its decor view is missing.
        View decorView = checkFragmentForDecor(false, fragment.getActivity());
        if (decorView == null) {
            return;
        }

        // Posting to the decor view runs the wrap on that view's UI thread. Running inline
        // requires the caller to already be on the UI thread, since views are detached and
        // re-added.
        if (postToView) {
            decorView.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Check the fragment Ignore condition for wrapper
     *
     * @param fragment the object to check
     * @param activity the host activity
     * @return true if the wrapper should be skipped
     */
    public static boolean checkFragmentIgnore(Object fragment, Activity activity) {
        // Returns true (skip) only when the object fails checkObject, degrade processing is on,
        // and neither the activity nor the object is marked do-not-wrap by isDoNotWrapper. Every
        // other case returns false.
        boolean isHaveToken = checkObject(fragment);
        if (!isHaveToken && IS_DEGRADE_PROCESS) {
            return !isDoNotWrapper(activity) && !isDoNotWrapper(fragment);
        }
        return false;
    }

    public static View checkFragmentForDecor(Object fragment, Activity activity) {
        // Null checks run in order (ignore rule, activity, window, decor view) and each one
        // returns null with a warning log, so callers only need to test for null.
        if (checkFragmentIgnore(fragment, activity)) {
            return null;
        }

        if (activity == null) {
            Logger.w(TAG, "fragment.getActivity is null");
            return null;
        }

        Window window = activity.getWindow();
        if (window == null) {
            Logger.w(TAG, "activity.getWindow is null");
            return null;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            Logger.w(TAG, "window.getDecorView is null");
            return null;
        }

        return decorView;
    }

    public static void hookActivity(Activity activity) {
        // Both the master reflect switch and the activity switch must be on, and do-not-wrap
        // activities are skipped, before any reflection runs.
        if (!isEnableReflectAdapt || !isReflectAdaptActivity) {
            Logger.d(TAG, "disable hookActivity -> " + activity);
            return;
        }

        if (isDoNotWrapper(activity)) {
            return;
        }

        // Skips the work when the base context is already a WrapperContext, so calling this twice
        // does not wrap twice. Otherwise the mBase field is read, wrapped and written back, and
        // only a successful write is logged.
        if (!(activity.getBaseContext() instanceof WrapperContext)) {
            Context newContext = (Context) ReflectUtils.getField(activity, "mBase");
            if (newContext != null && !(newContext instanceof WrapperContext)) {
                newContext = hookContext(newContext, WrapperContext.Type.ACTIVITY);
                if (ReflectUtils.setFiled(activity, newContext, "mBase")) {
                    Logger.d(TAG,
                                  "hook mBase success(" + activity.getClass().getSimpleName()
                    + ")");
                }
            }
        }

        // The same pattern is applied to the inflater: only an inflater that is not already a
        // WrapperLayoutInflater2 is wrapped, then stored into the field named mInflater.
        LayoutInflater inflater = activity.getLayoutInflater();
        if (!(inflater instanceof WrapperLayoutInflater2)) {
            inflater = hookLayoutInflater(activity, inflater);
            if (ReflectUtils.setFiled(activity, inflater, "mInflater")) {
                Logger.d(TAG,
                              "hook mInflater success(" + activity.getClass().getSimpleName()
                + ")");
            }
        }
    }

    public static WindowManager hookWindowManager(WindowManager manager) {
        // The branch is empty, so the manager passed in is always returned as is.
        if (HOOK_WINDOW_MANAGER) {
        }

        return manager;
    }

    public static Context hookContext(Context context, WrapperContext.Type type) {
        // With HOOK_CONTEXT on, every call creates a new WrapperContext around the given context,
        // tagged with the given type.
        if (HOOK_CONTEXT) {
            return new WrapperContext(context, type);
        } else {
            return context;
        }
    }

    public static Object hookGetSystemService(Context context, String serviceName,
                                              Object serviceObj) {
        // Only the window and layout-inflater services are replaced. For the inflater,
        // WrapperLayoutInflater2.getInstance is called directly, without checking
        // HOOK_LAYOUT_INFLATER; any other service is returned unchanged.
        if (Context.WINDOW_SERVICE.equals(serviceName)) {
            return hookWindowManager((WindowManager) serviceObj);
        } else if (Context.LAYOUT_INFLATER_SERVICE.equals(serviceName)) {
            return WrapperLayoutInflater2.getInstance((LayoutInflater) serviceObj, context);
        }

        return serviceObj;
    }

    public static LayoutInflater hookLayoutInflater(Context context, LayoutInflater inflater) {
        // Returns WrapperLayoutInflater2.getInstance for the given inflater and context while the
        // flag is on; otherwise returns the inflater passed in.
        if (HOOK_LAYOUT_INFLATER) {
            return WrapperLayoutInflater2.getInstance(inflater, context);
        } else {
            return inflater;
        }
    }

    /**
     * Both hookView overloads delegate to hookViewInner, so the result is either the wrapper or
     * the original view when wrapping is skipped.
     */
    public static View hookView(HookViewItem item) {
        return hookViewInner(item);
    }

    public static View hookView(View origin) {
        return hookView(new HookViewItem(origin));
    }

    public static View hookViewAddToRoot(XmlPullParser parser, View origin, ViewGroup root) {
        return hookViewAddToRoot(parser, new HookViewItem(origin, root));
    }

    public static View hookViewAddToRoot(XmlPullParser parser, HookViewItem hookViewItem) {
        // When the view and the root are the same object, it is returned unchanged and nothing is
        // added to the root.
        if (hookViewItem.origin == hookViewItem.root) {
            Logger.w(TAG, "Origin view equals to root");
            return hookViewItem.origin;
        }

        // The wrapped result is always added to the root, including when hookViewInner returns the
        // original view.
        View wrapperView = hookView(hookViewItem);
        try {
            // Layout params are created by the root from the XML attributes at the parser's
            // current position, so the wrapper takes the size rules written for the original tag.
            AttributeSet as = Xml.asAttributeSet(parser);
            /** hold the layout params for display layout **/
            ViewGroup.LayoutParams layoutParams = hookViewItem.root.generateLayoutParams(as);
            hookViewItem.root.addView(wrapperView, layoutParams);
            Logger.d(TAG, "== Condition C ==");
        } catch (Exception e) {
            // If building params from the parser throws, the view is still added, but with the
            // root's default params.
            hookViewItem.root.addView(wrapperView);
            Logger.d(TAG, "== Condition D ==");
        }

        return wrapperView;
    }

    public static View hookViewInner(View target) {

        return hookViewInner(target, VIEW_DESC_NORMAL);
    }

    public static View hookViewInner(View target, String contentDesc) {
        HookViewItem item = new HookViewItem(target);
        item.setContentDesc(contentDesc);

        return hookViewInner(item);
    }

    /**
     * Decides whether to wrap, in this order: the DO_NOT_WRAPPER tag, the DO_NOT_WRAPPER content
     * description, then the IgnoreWrapperList class check. Any match returns the original view
     * untouched.
     */
    public static View hookViewInner(HookViewItem item) {
        View origin = item.origin;

        if (VIEW_DO_NOT_WRAPPER.equals(origin.getTag())) {

            Logger.d(TAG,
                          "[Warning] View " + origin + " signed to don't wrapper by tag");
            return origin;
        }
        if (TextUtils.equals(VIEW_DO_NOT_WRAPPER, origin.getContentDescription())) {
            Logger.d(TAG,
                          "[Warning] View " + origin + " signed to don't wrapper by contentDescription");
            return origin;
        }

        if (IgnoreWrapperList.isIgnoreLayoutClass(origin)) {
            Logger.v(TAG,
                       "[Warning] View " + origin + " ignore to wrapper by IgnoreList");
            return origin;
        }

        if (TextUtils.isEmpty(item.contentDesc)) {
            item.contentDesc = VIEW_DESC_NORMAL;
        }

        /** 按原布局类型选择对应的包装布局，其他ViewGroup使用FrameLayout包装 **/
        ViewGroup wrapper;
        IViewWrapper iWrapper;

        // Wrapper choice follows the origin's type in this order. For example, a ScrollView
        // extends FrameLayout, so it gets a WrapperFrameLayout and keeps its layout params.
        boolean copyParams = true;
        if (origin instanceof AbsoluteLayout) {
            WrapperAbsoluteLayout wAbsoluteLayout = new WrapperAbsoluteLayout(origin.getContext());
            wrapper = wAbsoluteLayout;
            iWrapper = wAbsoluteLayout;
        } else if (origin instanceof LinearLayout) {
            WrapperLinearLayout wLinearLayout = new WrapperLinearLayout(origin.getContext());
            wrapper = wLinearLayout;
            iWrapper = wLinearLayout;
        } else if (origin instanceof RelativeLayout) {
            WrapperRelativeLayout wRelativeLayout = new WrapperRelativeLayout(origin.getContext());
            wrapper = wRelativeLayout;
            iWrapper = wRelativeLayout;
        } else if (origin instanceof FrameLayout) {
            WrapperFrameLayout wFrameLayout = new WrapperFrameLayout(origin.getContext());
            wrapper = wFrameLayout;
            iWrapper = wFrameLayout;
        } else {
            Logger.d(TAG,
                       "[Warning] Not match view type -> " + origin.getClass().getName());
            WrapperFrameLayout fLayout = new WrapperFrameLayout(origin.getContext());
            wrapper = fLayout;
            iWrapper = fLayout;

            // Any other ViewGroup is still wrapped in a FrameLayout, reported at level 3, and does
            // not reuse its old params. A plain View that is not a ViewGroup is never wrapped.
            if (origin instanceof ViewGroup) {
                HeatMapHelper.logToReport(3, "[NotMatch] "+origin.getClass().getName());
                copyParams = false;
            } else {
                Logger.d(TAG,
                              "[Warning] Not match and not ViewGroup, Use origin view");
                return origin;
            }
        }

        // The wrapper carries the content description, VIEW_DESC_NORMAL or VIEW_DESC_FRAGMENT, and
        // is bound to the origin before the origin is moved.
        wrapper.setContentDescription(item.contentDesc);
        iWrapper.bindOriginView(origin);
        // The origin must be detached from its current parent first, because a view can have only
        // one parent; adding it to the wrapper while still attached would throw. The wrapper is
        // not put back into that parent here.
        ViewParent viewParent = origin.getParent();
        if (viewParent != null) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(origin);
        }

        // The params are read after removeView, which leaves them on the view, so the wrapper
        // re-uses the params the old parent had set.
        ViewGroup.LayoutParams layoutParams = origin.getLayoutParams();
        if (copyParams && layoutParams != null) {
            wrapper.addView(origin, layoutParams);
        } else {
            // A window-top view fills the wrapper in both directions. Otherwise a linear or
            // relative wrapper gives it full width and wrapped height.
            if (wrapper instanceof RelativeLayout || wrapper instanceof LinearLayout) {
                if (item.isWindowTop) {
                    wrapper.addView(origin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    wrapper.addView(origin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (item.isWindowTop) {
                    wrapper.addView(origin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    wrapper.addView(origin);
                }
            }
        }

        // The returned wrapper has no parent and no layout params of its own; callers such as
        // hookViewAddToRoot or hookFragmentView attach it.
        return wrapper;
    }

    public static boolean isDoNotWrapper(Object target) {
        // HeatMapHelper.checkCondition is checked first, so any object it rejects counts as
        // do-not-wrap before the IDoNotWrapper marker or the ignore list is looked at.
        if (!HeatMapHelper.checkCondition(target)) {
            Logger.v(TAG, "[Attention] Object " + target + " ignore to wrapper by checkConditionEx");
            return true;
        }

        // The IDoNotWrapper marker is honored only on activities and on the two fragment kinds;
        // other objects fall through to IgnoreWrapperList.
        if ((target instanceof Activity)
                && target instanceof IDoNotWrapper) {
            Logger.d(TAG,
                          "[Warning] Activity " + target + " signed to don't wrapper by Host(" + target + " signed "
                            + "IDoNotWrapper)");
            return true;
        }

        if ((target instanceof Fragment)
                && target instanceof IDoNotWrapper) {
            Logger.d(TAG,
                       "[Warning] Fragment " + target + " signed to don't wrapper by IDoNotWrapper");
            return true;
        }

        if ((target instanceof android.app.Fragment)
                && target instanceof IDoNotWrapper) {
            Logger.d(TAG,
                       "[Warning] Fragment " + target + " signed to don't wrapper by IDoNotWrapper");
            return true;
        }

        if (IgnoreWrapperList.isDoNotWrapperClass(target)) {
            Logger.d(TAG,
                          "[Warning] Object " + target + " signed to don't wrapper by IgnoreWrapperList");
            return true;
        }

        return false;
    }

    /** ======Support fragment hook for specify============ **/
    public static View hookFragmentView(Fragment fragment, View fragmentView) {
        // Returns the view unchanged when fragment wrapping is off, but returns null when there is
        // no view or the fragment is do-not-wrap. Callers treat a null result as no change.
        if (!HOOK_FRAGMENT_VIEW) {
            return fragmentView;
        }

        if (fragmentView == null) {
            return null;
        }

        if (isDoNotWrapper(fragment)) {
            return null;
        }

        Logger.v(TAG, "hookFragmentView -> " + fragment.getClass().getName());

        // Only an attached fragment view is wrapped. A view without a parent leaves wrapperView
        // null, so null is returned.
        ViewParent viewParent = fragmentView.getParent();
        ViewGroup viewGroup = null;
        View wrapperView = null;
        if (viewParent != null) {
            viewGroup = (ViewGroup) viewParent;
            // hookViewInner detaches the fragment view from its parent, so the parent is saved
            // here to re-attach the wrapper in its place.
            wrapperView = hookViewInner(fragmentView, VIEW_DESC_FRAGMENT);

            if (wrapperView != fragmentView) {
                // The wrapper is appended at the end of the former parent with that parent's
                // default params, not at the view's old index.
                viewGroup.addView(wrapperView);

                if (wrapperView instanceof IViewWrapper) {
                    ((IViewWrapper) wrapperView).bindFragment(fragment);
                }

                // Both mView and mInnerView on the support Fragment are pointed at the wrapper, so
                // the fragment's own view lookups return the wrapper from then on.
                ReflectUtils.setFiled(Fragment.class,
                                      fragment,
                                      wrapperView,
                                      "mView");

                ReflectUtils.setFiled(Fragment.class,
                                      fragment,
                                      wrapperView,
                                      "mInnerView");
            }
        }

        return wrapperView;
    }

    /**
     * 默认Fragment的反射检查为true
     *
     * @param fragment the fragment to hook
     */
    public static void hookFragment(android.app.Fragment fragment) {

        // Same defaults as the support-fragment overload: reflect checks on, and work posted to
        // the decor view.
        hookFragment(fragment, true);
    }

    /**
     * @param fragment          the fragment to hook
     * @param checkReflectAdapt false: Don't check the reflect adapt <br>
     *                          true: Check if the reflect adapt
     */
    public static void hookFragment(android.app.Fragment fragment, boolean checkReflectAdapt) {

        hookFragment(fragment, checkReflectAdapt, true);
    }

    /**
     * @param fragment          the fragment to hook
     * @param checkReflectAdapt false: Don't check the reflect adapt <br>
     *                          true: Check if the reflect adapt
     * @param postToView        true: post hook operate to the decor view's queue<br>
     *                          false: just run it at current thread
     */
    public static void hookFragment(final android.app.Fragment fragment, boolean checkReflectAdapt,
                                    boolean postToView) {
        if (checkReflectAdapt) {
            // For framework fragments, the isReflectAdaptFragment switch is checked instead of
            // isReflectAdaptFragmentV4.
            if (!isEnableReflectAdapt || !isReflectAdaptFragment) {
                Logger.d(TAG, "disable hookFragment -> " + fragment);
                return;
            }
        }

        if (checkObject(fragment, false)) {
            return;
        }

        Logger.v(TAG, "hookFragment -> " + fragment + "/" + checkReflectAdapt + "/" + postToView);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                View from = fragment.getView();
                View to = hookFragmentView(fragment, from);
                if (to != null && to != from) {
                    Logger.d(TAG, "hook success(" + fragment.getClass().getSimpleName() + ")");
                }
            }
        };

        // As with support fragments, a null decor view from checkFragmentForDecor ends the hook
        // before the runnable is run or posted.
        View decorView = checkFragmentForDecor(false, fragment.getActivity());
        if (decorView == null) {
            return;
        }

        if (postToView) {
            decorView.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Follows the same rules as the support-fragment version: null when there is no view, the
     * fragment is do-not-wrap, or the view has no parent.
     */
    public static View hookFragmentView(android.app.Fragment fragment, View fragmentView) {
        if (!HOOK_FRAGMENT_VIEW) {
            return fragmentView;
        }

        if (fragmentView == null) {
            return null;
        }

        if (isDoNotWrapper(fragment)) {
            return null;
        }

        Logger.v(TAG, "hookFragmentView -> " + fragment.getClass().getName());

        ViewParent viewParent = fragmentView.getParent();
        ViewGroup viewGroup = null;
        View wrapperView = null;
        if (viewParent != null) {
            viewGroup = (ViewGroup) viewParent;

            wrapperView = hookViewInner(fragmentView, VIEW_DESC_FRAGMENT);
            if (wrapperView != fragmentView) {
                viewGroup.addView(wrapperView);

                if (wrapperView instanceof IViewWrapper) {
                    ((IViewWrapper) wrapperView).bindFragment(fragment);
                }

                // Only the mView field of the framework Fragment is replaced with the wrapper.
                ReflectUtils.setFiled(android.app.Fragment.class,
                                      fragment,
                                      wrapperView,
                                      "mView");
            }
        }

        return wrapperView;
    }

    // ===========================================================
    // JUDGE APIS
    // ===========================================================

    /**
     * 在AppCompatActivity.setContentView的调用栈中返回false，其他返回true
     *
     */
    public static boolean judgeIfDoNotNeedWrapper() {

        // Frames are matched by exact class name, so a subclass's own setContentView frame does
        // not count; only AppCompatActivity's setContentView frame on the stack gives false.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraces) {
            if (AppCompatActivity.class.getName().equals(stackTraceElement.getClassName())
                    && "setContentView".equals(stackTraceElement.getMethodName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据ActivityThread在调用栈中的方法判断：handleBindApplication返回false，
     * main之外的其他方法返回true
     */
    public static boolean judgeIfNeedBaseContext() {
        boolean result = false;

        // Frames run from the innermost call outward, so the innermost ActivityThread frame other
        // than main decides the result. For example, a call from within handleLaunchActivity
        // returns true, one within handleBindApplication returns false, and a stack with no
        // ActivityThread frame returns false.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraces) {
            if ("android.app.ActivityThread".equals(stackTraceElement.getClassName())) {
                String methodName = stackTraceElement.getMethodName();
                if ("handleBindApplication".equals(methodName)) {
                    result = false;
                    break;
                } else if ("main".equals(methodName)) {
                    continue;
                } else {
                    Logger.v(TAG, "Method: " + stackTraceElement.getMethodName());
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Compares the shared sHookMode field directly, in the same way as isDemoMode and isUserMode.
     */
    public static boolean isAdminMode() {
        return HookHelper.sHookMode == HookMode.ADMIN;
    }

    // ===========================================================
    // 全局点击关联的Api
    // ===========================================================

    public static TouchEventCallback getGlobalTouchEventCallback() {
        return sTouchEventCallback;
    }

    /**
     * Replaces any earlier callback; passing null clears it, and getGlobalTouchEventCallback then
     * returns null again.
     */
    public static void setGlobalTouchEventCallback(TouchEventCallback touchEventCallback) {
        HookHelper.sTouchEventCallback = touchEventCallback;
    }

    // ===========================================================
    // 全局点击关联的接口
    // ===========================================================

    /**
     * 用于HeatMap UI界面实现Touch事件关联的回调
     *
     */
    public interface TouchEventCallback {
        /**
         * Touch-linking hooks for the heat-map UI. The three onDetachView variants cover a plain
         * view, a view under a support fragment, and a view under a framework fragment.
         */
        boolean isEnableDetachView(Context context);

        /**
         * @param find    是否已经找到相应的View
         */
        void onDetachView(View view, MotionEvent event, boolean find);

        void onDetachView2(Fragment fragment, View view, MotionEvent event, boolean find);

        void onDetachView3(android.app.Fragment fragment, View view, MotionEvent event, boolean find);

        boolean onDetachViewFilter(MotionEvent event);

        boolean isFoundActiveView();

        boolean isFoundConsumeView();
    }
}
