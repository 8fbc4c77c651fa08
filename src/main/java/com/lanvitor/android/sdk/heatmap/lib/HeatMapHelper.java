/*
 * Sets up and controls touch heat-map collection for an Android app. A Builder gathers settings
 * and init picks a path by application type and process: the main process gets full setup through
 * initInner, other processes get only logging and upload registration, and an app that neither
 * extends MerApplication nor has a WrapperContext base context gets a RuntimeException.
 * enableHeatMap installs a TouchEventCallbackImpl into HookHelper and registers an
 * ActivityLifecycleCallbacksImpl, and disableHeatMap removes both; touch events then flow through
 * onProcDetachView into OptionNativeEventOpt. State is shared through static fields (sBuilder,
 * isEnable, the write lists, the enter-point set and stack, the original and hooked contexts), and
 * init must run before enableHeatMap because that method dereferences sBuilder.
 */
package com.lanvitor.android.sdk.heatmap.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.RestrictTo;

import com.lanvitor.android.sdk.dataupload.collect.CollectPlugin;
import com.lanvitor.android.sdk.dataupload.upload.CollectBehavior;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;
import com.lanvitor.android.sdk.heatmap.lib.app.MerApplication;
import com.lanvitor.android.sdk.heatmap.lib.model.HeatMapUploadModel;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;
import com.lanvitor.android.sdk.heatmap.lib.view.IgnoreWrapperList;
import com.lanvitor.android.sdk.heatmap.lib.widget.FloatBuilder;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperContext;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutManager;
import com.lanvitor.datacenter_setting.Callback;
import com.lanvitor.datacenter_setting.DataCenterSetting;
import com.lanvitor.datacenter_setting.data.ConfigurationDTO;
import com.lanvitor.datacenter_setting.data.vo.Configuration;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class HeatMapHelper
{
    /**
     * Log tags that group Logger output by area: general, touch events, detected views, remote
     * configuration and activity lifecycle.
     */
    public static final String TAG = "HeatMap";

    public static final String TAG_EVENT = "HeatMap-Event";

    public static final String TAG_VIEW = "HeatMap-View";

    public static final String TAG_CFG = "HeatMap-Cfg";

    public static final String TAG_LIFECYCLE = "HeatMap-LifeCycle";

    /**
     * Settings from the last init call; the static flag setters below write into this object, and
     * while it is null those setters do nothing and the flag checks return false.
     */
    public static Builder sBuilder;

    /**
     * Global collection switch. It starts true, is set from builder.defaultEnable in initInner and
     * may be rewritten by the configuration callback; isHeatMapInit, hookApplicationContext and
     * whenGetBaseContext all read it.
     */
    public static boolean isEnable = true;

    /**
     * Set together with sOriginContext in hookApplicationContext; whenGetBaseContext uses either
     * one only when both are non-null.
     */
    public static Context sHookContext = null;

    public static Context sOriginContext = null;

    /**
     * Activity class names checked by isInWriteList; entries are only ever added in this class, so
     * repeated configuration callbacks accumulate names.
     */
    public static Set<String> sWriteList = new HashSet<>();

    /**
     * Platform fragment class names matched by checkFragment; the next set holds AndroidX fragment
     * names matched by checkFragmentV4.
     */
    public static Set<String> sWriteListF = new HashSet<>();

    public static Set<String> sWriteListFv4 = new HashSet<>();

    /**
     * Activity class names treated as entry pages; creating or destroying one of these pushes or
     * pops sEnterActStack.
     */
    public static Set<String> sEnterPoint = new HashSet<>();

    /**
     * Holds the live entry-page activities in creation order; isInEnterPoint is true whenever it
     * is non-empty.
     */
    public static Stack<String> sEnterActStack = new Stack<>();

    /**
     * Kept so unInitHeatMap can unregister the exact instance that initHeatMap registered; reset
     * to null after unregistering.
     */
    public static Application.ActivityLifecycleCallbacks sLifeCallback = null;

    /**
     * Runs at class load, so WebView is on the ignore list before any configuration arrives.
     */
    static
    {
        ignoreViewGroup(WebView.class);
    }

    /**
     * Fluent settings holder; init and the static HeatMapHelper setters read and write its public
     * fields directly, so the stored instance keeps changing after init.
     */
    public static class Builder
    {
        public Context context;

        public boolean isDebug = false;

        public boolean defaultEnable = true;

        public boolean isLimitNetFailTime = true;

        public boolean isEnableReflectAdapt = true;

        public boolean isReflectAdaptActivity = true;

        public boolean isReflectAdaptFragment = true;

        public boolean isReflectAdaptFragmentV4 = true;

        /**
         * Passed unchanged to Logger.init in every init path.
         */
        public int logLevel = 5;

        public boolean enableWriteList = false;

        public boolean enableEnterPoint = false;

        public boolean enableFragmentWriteList = false;

        /**
         * USER by default; ADMIN makes init force defaultEnable to true and makes the
         * configuration callback force isEnable to true, while DEMO makes initInner skip the
         * data-center and upload setup.
         */
        public HookHelper.HookMode hookMode = HookHelper.HookMode.USER;

        /**
         * Non-null no-op default so reportError and logToReport can call it without a null check.
         */
        public HeatMapCallback heatmapCallback = new HeatMapCallback()
        {
            @Override
            public void onError(Throwable error)
            {
            }

            @Override
            public void onLog(int level, String log)
            {
            }
        };

        /**
         * Null unless setUserType is called; only read in onActivityResumed to label the admin
         * floating window.
         */
        public HeatMapHelper.UserType userType;

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * The three mode setters overwrite one field, so the last one called wins.
         */
        public Builder enableAdminMode()
        {
            this.hookMode = HookHelper.HookMode.ADMIN;
            return this;
        }

        public Builder enableDemoMode() {
            this.hookMode = HookHelper.HookMode.DEMO;
            return this;
        }

        public Builder enableUserMode()
        {
            this.hookMode = HookHelper.HookMode.USER;
            return this;
        }

        public HookHelper.HookMode getHookMode()
        {
            return hookMode;
        }

        public int getLogLevel()
        {
            return logLevel;
        }

        public HeatMapHelper.UserType getUserType() {
            return userType;
        }

        /**
         * Delegates to the static init with this builder; the context must be non-null because
         * init calls methods on it.
         */
        public void init()
        {
            HeatMapHelper.init(this);
        }

        public boolean isDebug()
        {
            return isDebug;
        }

        public boolean isDefaultEnable()
        {
            return defaultEnable;
        }

        public boolean isEnableEnterPoint()
        {
            return enableEnterPoint;
        }

        public boolean isEnableReflectAdapt()
        {
            return isEnableReflectAdapt;
        }

        public boolean isEnableWriteList()
        {
            return enableWriteList;
        }

        public boolean isLimitNetFailTime()
        {
            return isLimitNetFailTime;
        }

        public boolean isReflectAdaptActivity()
        {
            return isReflectAdaptActivity;
        }

        public boolean isReflectAdaptFragment()
        {
            return isReflectAdaptFragment;
        }

        public boolean isReflectAdaptFragmentV4()
        {
            return isReflectAdaptFragmentV4;
        }

        public Builder setCallback(HeatMapCallback heatmapCallback)
        {
            this.heatmapCallback = heatmapCallback;
            return this;
        }

        public Builder setDebug(boolean debug)
        {
            this.isDebug = debug;
            return this;
        }

        /**
         * Has no effect in ADMIN mode, because init overwrites defaultEnable with true.
         */
        public Builder setDefaultEnable(boolean defaultEnable)
        {
            this.defaultEnable = defaultEnable;
            return this;
        }

        public Builder setEnableEnterPoint(boolean enable)
        {
            this.enableEnterPoint = enable;
            return this;
        }

        /**
         * init overrides this to false when all three per-type reflect flags are false, whatever
         * was set here.
         */
        public Builder setEnableReflectAdapt(boolean enableReflectAdapt)
        {
            this.isEnableReflectAdapt = enableReflectAdapt;
            return this;
        }

        public Builder setEnableWriteList(boolean enable)
        {
            this.enableWriteList = enable;
            return this;
        }

        public Builder setLimitNetFailTime(boolean limitNetFailTime)
        {
            this.isLimitNetFailTime = limitNetFailTime;
            return this;
        }

        public Builder setLogLevel(int logLevel)
        {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setReflectAdaptActivity(boolean reflectAdapt)
        {
            this.isReflectAdaptActivity = reflectAdapt;
            return this;
        }

        public Builder setReflectAdaptFragment(boolean reflectAdapt)
        {
            this.isReflectAdaptFragment = reflectAdapt;
            return this;
        }

        public Builder setReflectAdaptFragmentV4(boolean reflectAdapt)
        {
            this.isReflectAdaptFragmentV4 = reflectAdapt;
            return this;
        }

        public Builder setUserType(HeatMapHelper.UserType userType) {
            this.userType = userType;
            return this;
        }
    }

    /**
     * Receiver for errors and log lines passed on by reportError and logToReport.
     */
    public interface HeatMapCallback
    {
        void onError(Throwable error);

        void onLog(int level, String log);
    }

    /**
     * User types
     */
    public enum UserType {
        /**
         * The type string is what onActivityResumed hands to FloatBuilder.setUserType; desc is not
         * read in this class.
         */
        LANVITOR("lanvitor", "示例平台用户"),
        CHENIU("cheniu", "示例应用用户"),
        BUYER("buyer", "C端用户"),
        INTRA_OPERATOR("intra_operator", "内部用户"),
        CUSTOMER("customer", "示例公司客户");

        public String type, desc;

        UserType(String type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public String type() {
            return type;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * Touch callback that HookHelper invokes with no fragment, with an AndroidX fragment or with a
     * platform fragment; all three entry points funnel into onProcDetachView. Each instance owns a
     * fresh OptionNativeEventOpt, so each initHeatMap call starts new event storage.
     */
    public static class TouchEventCallbackImpl implements HookHelper.TouchEventCallback
    {
        public OptionNativeEventOpt mEventOpt;

        public TouchEventCallbackImpl(Application app)
        {
            this.mEventOpt = new OptionNativeEventOpt(app);
        }

        @Override
        public void onDetachView(View target, MotionEvent event, boolean isFoundConsumeView)
        {
            Logger.v(TAG_EVENT, "WrapperLayout.dispatchTouchEvent(" + event.getRawX() + "," + event.getRawY() + ",Action" + event.getAction() + ")");
            onProcDetachView(null, null, target, event, isFoundConsumeView);
        }

        @Override
        public void onDetachView2(androidx.fragment.app.Fragment fragment, View target, MotionEvent event, boolean isFoundConsumeView)
        {
            Logger.v(TAG_EVENT + "-2", "WrapperLayout.dispatchTouchEvent(" + event.getRawX() + "," + event.getRawY() + ",Action" + event.getAction() + ")");
            Logger.i(TAG_VIEW, "Fragment=>" + fragment);
            onProcDetachView(fragment, null, target, event, isFoundConsumeView);
        }

        @Override
        public void onDetachView3(Fragment fragment, View target, MotionEvent event, boolean isFoundConsumeView)
        {
            Logger.v(TAG_EVENT + "-3", "WrapperLayout.dispatchTouchEvent(" + event.getRawX() + "," + event.getRawY() + ",Action" + event.getAction() + ")");
            Logger.i(TAG_VIEW, "Fragment=>" + fragment);
            onProcDetachView(null, fragment, target, event, isFoundConsumeView);
        }

        /**
         * Accepts only ACTION_DOWN and ACTION_UP; MOVE, CANCEL and pointer actions return false.
         * The masked action is used, so a second finger's ACTION_POINTER_DOWN is not taken for
         * ACTION_DOWN.
         */
        @Override
        public boolean onDetachViewFilter(MotionEvent event){
            int action = event.getActionMasked();
            return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP;
        }

        /**
         * 解析被触摸的 view 节点，并按触摸动作记录事件
         */
        private void onProcDetachView(androidx.fragment.app.Fragment fragment, Fragment fragment2, View target, MotionEvent event, boolean isFoundConsumeView)
        {
            // checkConditionEx only checks isHeatMapInit, so touches are recorded here regardless
            // of the activity write list or the entry-page stack.
            if (!checkConditionEx())
            {
                Logger.v(TAG, "Ignore by checkConditionEx on onProcDetachView");
                return;
            }

            ViewUtils.ViewInfo vi = null;
            if (target != null)
            {
                Logger.i(TAG_VIEW, "Detect=>" + ViewUtils.dumpViewInfo(target));

                // Builds the view path from the touched view and the event; the fragment binding
                // below is added to this same ViewInfo before any logging or storage.
                vi = ViewUtils.dumpViewPathV2(event, target);

                // Callers pass at most one fragment; the AndroidX one is checked first, and with
                // neither the ViewInfo stays unbound.
                if (fragment != null)
                {
                    vi.bindFragment(fragment);
                }
                else if (fragment2 != null)
                {
                    vi.bindFragment(fragment2);
                }

                Logger.i(TAG_VIEW, "Detect=>" + vi.getViewClassPath());
                Logger.i(TAG_VIEW, "Detect=>" + vi.getViewIndexPath());
                Logger.i(TAG_VIEW, "Detect=>" + vi.getResourceName());
                Logger.i(TAG_VIEW, "Detect=>" + vi.getFragmentUUID());
                Logger.i(TAG_VIEW, "Detect=>" + vi.toString());

                // DOWN opens a record, MOVE appends to it, and UP and CANCEL both close it, so an
                // interrupted gesture is stored like a finger lift; any other action is ignored.
                final int action = event.getActionMasked();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        mEventOpt.startStoreEvent(vi, event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mEventOpt.addStoreEvent(vi, event);
                        break;

                    case MotionEvent.ACTION_UP:
                        mEventOpt.endStoreEvent(vi, event);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mEventOpt.endStoreEvent(vi, event);
                        break;
                }
            }
            else
            {
                Logger.w(TAG_VIEW, "Detect=>NOT_FOUND");
            }
        }

        /**
         * These three overrides always return true, independent of the view, event or context.
         */
        @Override
        public boolean isFoundConsumeView()
        {
            return true;
        }

        @Override
        public boolean isFoundActiveView()
        {
            return true;
        }

        @Override
        public boolean isEnableDetachView(Context context)
        {
            return true;
        }
    }

    /**
     * Activity 生命周期回调：维护入口页栈，并通知布局管理器
     */
    public static class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks
    {
        /**
         * Singleton fetched once per callback instance; start, resume, pause and stop are
         * forwarded to it before logging.
         */
        public WrapperLayoutManager mLayoutMgr = WrapperLayoutManager.getInstance();

        /**
         * Pushes the activity when entry pages are enabled and its class name is listed. For
         * example, with sEnterPoint = {A}, creating A gives stack [A], and creating B afterwards
         * leaves it unchanged.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle)
        {
            String actName = activity.getClass().getName();
            Logger.v(TAG_LIFECYCLE, "onActivityCreated(" + actName + ")");

            //入口页
            if (HeatMapHelper.isEnableEnterPoint())
            {
                if (HeatMapHelper.sEnterPoint.contains(actName))
                {
                    Logger.d(TAG_LIFECYCLE, "pushEnterAct(" + actName + ")");
                    HeatMapHelper.sEnterActStack.push(actName);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            String actName = activity.getClass().getName();
            Logger.v(TAG_LIFECYCLE, "onActivityDestroyed(" + actName + ")");

            //入口页
            if (HeatMapHelper.isEnableEnterPoint())
            {
                if (HeatMapHelper.sEnterPoint.contains(actName))
                {
                    // Pops only when the destroyed activity is on top of the stack. With stack [A,
                    // C] and A destroyed first, nothing is popped and only a warning is logged, so
                    // isInEnterPoint stays true.
                    if (!HeatMapHelper.sEnterActStack.isEmpty())
                    {
                        String at = HeatMapHelper.sEnterActStack.peek();
                        if (actName.equals(at))
                        {
                            HeatMapHelper.sEnterActStack.pop();
                            Logger.d(TAG_LIFECYCLE, "popEnterAct(" + at + ")");

                        }
                        else
                        {
                            Logger.w(TAG_LIFECYCLE, "popEnterAct(" + at + ") not equal to current activity");
                        }

                    }
                    else
                    {
                        Logger.w(TAG_LIFECYCLE, "sEnterActStack is empty");
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            mLayoutMgr.onActivityPaused(activity);
            Logger.v(TAG_LIFECYCLE, "onActivityPaused(" + activity.getClass().getName() + ")");
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            // Notifies the layout manager first, then, in a process where
            // HookHelper.IS_DEGRADE_PROCESS is set, attaches and hooks an activity that
            // checkObject rejected, unless it is marked not to be wrapped.
            mLayoutMgr.onActivityResumed(activity);

            Logger.v(TAG_LIFECYCLE, "onActivityResumed(" + activity.getClass().getName() + ")");

            if (!HookHelper.checkObject(activity) && HookHelper.IS_DEGRADE_PROCESS)
            {
                if (!HookHelper.isDoNotWrapper(activity))
                {
                    ViewUtils.attach(activity);
                    HookHelper.hookActivity(activity);
                }
            }

            //创建悬浮窗
            if (HookHelper.isAdminMode())
            {
                FloatBuilder builder = FloatBuilder.getInstance();
                if(sBuilder!=null && sBuilder.userType!=null){
                    builder.setUserType(sBuilder.userType.type());
                }
                builder.getFloatWindow(activity).show();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
        {
            Logger.v(TAG_LIFECYCLE, "onActivitySaveInstanceState(" + activity.getClass().getName() + ")");
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            mLayoutMgr.onActivityStarted(activity);
            Logger.v(TAG_LIFECYCLE, "onActivityStarted(" + activity.getClass().getName() + ")");
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            mLayoutMgr.onActivityStopped(activity);
            Logger.v(TAG_LIFECYCLE, "onActivityStopped(" + activity.getClass().getName() + ")");
        }
    }

    /**
     * ADMIN forces defaultEnable before sBuilder is stored, so every later reader sees the forced
     * value.
     */
    public static void init(Builder builder)
    {
        if (builder.hookMode == HookHelper.HookMode.ADMIN)
        {
            builder.defaultEnable = true;
        }

        sBuilder = builder;

        //不开启反射-Activity不hook,Fragment不hook；则禁止反射适配
        if (!builder.isReflectAdaptActivity && !builder.isReflectAdaptFragment && !builder.isReflectAdaptFragmentV4)
        {
            builder.isEnableReflectAdapt = false;
        }

        Context c = builder.context;
        Application app = null;
        // Accepts either the Application itself or any context whose application context is an
        // Application; the cast fails for anything else.
        if (c instanceof Application)
        {
            app = (Application) c;
        }
        else
        {
            app = (Application) c.getApplicationContext();
        }

        //检查是否继承MerApplication
        if (app instanceof MerApplication)
        {
            //应用禁用热图功能?
            boolean disable = ((MerApplication) app).disableHeatMap();
            if (!disable)
            {
                if (((MerApplication) app).isMainProcess())
                {
                    initInner(builder, app);
                }
                else
                {
                    Logger.init(app, builder.logLevel);
                    initDataUpload(app);
                    Log.i(TAG, "[Attention] Ignore current process " + android.os.Process.myPid() + ", It not main process");
                }

                // Runs in both main and other processes; in the main process with defaultEnable
                // true, enableHeatMap has already made one HeatMapService.init call, so this is a
                // second one.
                HeatMapService.init(app, builder.isDebug, builder.isLimitNetFailTime);
            }
            else
            {
                Log.w(TAG, "[Warning] " + app.getClass().getName() + " disableHeatMap return true, HeatMap disabled");
            }
        }

        //未继承MerApplication，检查BaseContext类型
        else
        {
            // Without MerApplication, init requires that the base context is a WrapperContext,
            // which the exception below names.
            Context baseContext = app.getBaseContext();
            if (baseContext instanceof WrapperContext)
            {
                boolean isMainProc;
                // When MerApplication.CHECK_MAIN_PROCESS is set, the process counts as main only
                // if its name equals the package name; for package "p", a process named "p:remote"
                // is not main. Otherwise every process is treated as main.
                if (MerApplication.CHECK_MAIN_PROCESS)
                {
                    int pid = android.os.Process.myPid();
                    Context context = c;
                    String processName = HeatMapUtil.getProcessName(context, pid);
                    isMainProc = context.getPackageName().equals(processName);
                }
                else
                {
                    isMainProc = true;
                }

                if (isMainProc)
                {
                    initInner(builder, app);
                }
                else
                {
                    Logger.init(app, builder.logLevel);
                    initDataUpload(app);
                    Log.i(TAG, "[Attention] Ignore current process " + android.os.Process.myPid() + ", It not main process");
                }

                HeatMapService.init(app, builder.isDebug, builder.isLimitNetFailTime);
            }
            else
            {
                throw new RuntimeException("Please extend MerApplication or call hookBaseContext in attachBaseContext");
            }
        }
    }

    /**
     * Applies the builder in order: the switch, the persisted mode, HookHelper's mode, then
     * install or teardown; sBuilder must already be set, because enableHeatMap reads it.
     */
    public static void initInner(Builder builder, Application app)
    {
        //Default Enable status
        isEnable = builder.defaultEnable;

        //保存HookMode
        saveInitConf(builder, app);

        //check hook mode
        HookHelper.enableHookMode(builder.hookMode);
        if (builder.defaultEnable)
        {
            HeatMapHelper.enableHeatMap(app);
        }
        else
        {
            HeatMapHelper.disableHeatMap(app);
        }
        Logger.init(app, builder.logLevel);
        // DEMO mode skips both the remote configuration and the upload plugin registration.
        if (builder.hookMode != HookHelper.HookMode.DEMO) {
            //三方demo不显示数据中心
            initDCSetting(app, builder);
            initDataUpload(app);
        }
    }

    /**
     * Fetches remote configuration and applies it in the callback; on failure it only logs, so the
     * state from initInner stays.
     */
    public static void initDCSetting(final Application app, final Builder builder)
    {

        DataCenterSetting.getInstance().getConfiguration(new Callback()
        {
            @Override
            public void onFailure(Throwable t)
            {
                Logger.w(TAG, "getConfiguration failure");
                Logger.w(TAG, t);
            }

            @Override
            public void onSuccess(Configuration configuration)
            {
                // A null configuration resets isEnable to defaultEnable, so the sync step below
                // does nothing.
                if (configuration != null)
                {
                    boolean bEnable = configuration.heatmap;

                    //总开关
                    if (!bEnable)
                    {
                        Logger.w(TAG_CFG, "=== Config center disable heatmap ===");
                        isEnable = false;

                        //关闭
                        if (builder.defaultEnable)
                        {
                            disableHeatMap(app);
                        }
                    }
                    else
                    {
                        // When the heat-map section is missing, isEnable keeps the value from
                        // initInner and no lists change.
                        ConfigurationDTO.HeatMapConfiguration hmConfig = configuration.heatMapCfg;
                        if (hmConfig != null)
                        {
                            //入口页
                            if (hmConfig.enableEnterPoint)
                            {
                                Logger.i(TAG_CFG, "enableEnterPoint > true");
                                HeatMapHelper.setEnableEnterPoint(true);
                                if (hmConfig.enterPoints != null)
                                {
                                    for (String ep : hmConfig.enterPoints)
                                    {
                                        Logger.d(TAG_CFG, "enterPoint -> " + ep);
                                        addEnterPoint(ep);
                                    }
                                }
                            }
                            else
                            {
                                Logger.i(TAG_CFG, "enableEnterPoint > false");
                                HeatMapHelper.setEnableEnterPoint(false);
                            }

                            //写入列表A
                            if (hmConfig.enableWriteListA)
                            {
                                Logger.i(TAG_CFG, "enableWriteListA > true");
                                HeatMapHelper.setEnableWriteList(true);
                                if (hmConfig.writeListA != null)
                                {
                                    for (String wl : hmConfig.writeListA)
                                    {
                                        Logger.d(TAG_CFG, "writeListA -> " + wl);
                                        addWriteList(wl);
                                    }
                                }
                            }
                            else
                            {
                                Logger.i(TAG_CFG, "enableWriteListA > false");
                                HeatMapHelper.setEnableWriteList(false);
                            }

                            //写入列表F
                            if (hmConfig.enableWriteListF)
                            {
                                Logger.i(TAG_CFG, "enableWriteListF > true");
                                HeatMapHelper.setEnableFragmentWriteList(true);
                                if (hmConfig.writeListF != null)
                                {
                                    for (String wl : hmConfig.writeListF)
                                    {
                                        Logger.d(TAG_CFG, "writeListF -> " + wl);
                                        addFragmentWriteList(wl);
                                    }
                                }
                                if (hmConfig.writeListFv4 != null)
                                {
                                    for (String wl : hmConfig.writeListFv4)
                                    {
                                        Logger.d(TAG_CFG, "writeListFv4 -> " + wl);
                                        addFragmentV4WriteList(wl);
                                    }
                                }
                            }
                            else
                            {
                                Logger.i(TAG_CFG, "enableWriteListF > false");
                                HeatMapHelper.setEnableFragmentWriteList(false);
                            }

                            //黑名单列表
                            if (hmConfig.blackListV != null)
                            {
                                for (String bl : hmConfig.blackListV)
                                {
                                    Logger.d(TAG_CFG, "blackListV -> " + bl);
                                    ignoreViewGroup(bl);
                                }
                            }
                            if (hmConfig.blackListL != null)
                            {
                                for (String bl : hmConfig.blackListL)
                                {
                                    Logger.d(TAG_CFG, "blackListL -> " + bl);
                                    // An entry containing a colon is registered as a full layout
                                    // name; any other entry goes through the suffix path, both
                                    // with Integer.MAX_VALUE as the layout id.
                                    if (bl.contains(":"))
                                    {
                                        ignoreLayoutName(false, bl, Integer.MAX_VALUE);
                                    }
                                    else
                                    {
                                        ignoreLayoutName(true, bl, Integer.MAX_VALUE);
                                    }
                                }
                            }
                            // Platform fragment, AndroidX fragment and activity blacklists all go
                            // through the same ignoreComponent call.
                            if (hmConfig.blackListF != null)
                            {
                                for (String bl : hmConfig.blackListF)
                                {
                                    Logger.d(TAG_CFG, "blackListF -> " + bl);
                                    ignoreComponent(bl);
                                }
                            }
                            if (hmConfig.blackListFv4 != null)
                            {
                                for (String bl : hmConfig.blackListFv4)
                                {
                                    Logger.d(TAG_CFG, "blackListFv4 -> " + bl);
                                    ignoreComponent(bl);
                                }
                            }
                            if (hmConfig.blackListA != null)
                            {
                                for (String bl : hmConfig.blackListA)
                                {
                                    Logger.d(TAG_CFG, "blackListA -> " + bl);
                                    ignoreComponent(bl);
                                }
                            }

                            // When enabled with a list, isEnable becomes whether Build.MODEL
                            // matches an entry, ignoring case, and this can turn collection on
                            // even when defaultEnable was false. With list ["Pixel 7"] and model
                            // "pixel 7" it becomes true.
                            if(hmConfig.enableWriteListM)
                            {
                                if (hmConfig.writeListM != null)
                                {
                                    boolean bMatched = false;
                                    for (String bl : hmConfig.writeListM)
                                    {
                                        Logger.d(TAG_CFG, "writeListM -> " + bl);
                                        if (bl.equalsIgnoreCase(Build.MODEL))
                                        {
                                            bMatched = true;
                                        }
                                    }
                                    isEnable = bMatched;
                                }
                            }

                            // This block runs after the writeListM block and can only turn
                            // isEnable off: a model on blackListM ends disabled, and otherwise
                            // the earlier result stands.
                            if (hmConfig.blackListM != null)
                            {
                                boolean bMatched = false;
                                for (String bl : hmConfig.blackListM)
                                {
                                    Logger.d(TAG_CFG, "blackListM -> " + bl);
                                    if (bl.equalsIgnoreCase(Build.MODEL))
                                    {
                                        bMatched = true;
                                    }
                                }
                                isEnable = isEnable && !bMatched;
                            }
                        }
                    }
                }
                else
                {
                    isEnable = builder.defaultEnable;
                }

                // Admin mode overrides every configuration result and keeps collection on.
                if (builder.hookMode == HookHelper.HookMode.ADMIN)
                {
                    isEnable = true;
                }

                //状态变更时同步
                if (isEnable != builder.defaultEnable)
                {
                    if (isEnable)
                    {
                        enableHeatMap(app);
                    }
                    else
                    {
                        disableHeatMap(app);
                    }
                }
            }
        }, false, true);
    }

    /**
     * Registers a collect plugin whose onTriggered does nothing; it is called in every non-main
     * process and in the main process unless the mode is DEMO.
     */
    public static void initDataUpload(Application app)
    {
         UploadManager.register(new CollectPlugin<HeatMapUploadModel>() {
            @Override
            public void onTriggered(Application context,
                                    CollectBehavior<HeatMapUploadModel> behavior) {
            }

            @Override
            public String pluginCode() {
                return "10007";
            }
        });
    }

    /**
     * Clears the global touch callback and unregisters the stored lifecycle callback, leaving
     * sLifeCallback null for the next initHeatMap.
     */
    public static void unInitHeatMap(Application app)
    {
        HookHelper.setGlobalTouchEventCallback(null);
        app.unregisterActivityLifecycleCallbacks(sLifeCallback);
        sLifeCallback = null;
    }

    /**
     * Copies the four reflect flags from sBuilder into HookHelper before installing the callbacks,
     * then starts the service; sBuilder must be non-null.
     */
    public static void enableHeatMap(Application app)
    {
        Logger.i(TAG, "enableHeatMap()");
        HookHelper.setEnableReflectAdapt(sBuilder.isEnableReflectAdapt);
        HookHelper.setReflectAdaptActivity(sBuilder.isReflectAdaptActivity);
        HookHelper.setReflectAdaptFragment(sBuilder.isReflectAdaptFragment);
        HookHelper.setReflectAdaptFragmentV4(sBuilder.isReflectAdaptFragmentV4);
        initHeatMap(app);
        HeatMapService.init(app, sBuilder.isDebug, sBuilder.isLimitNetFailTime);
    }

    /**
     * Mirrors enableHeatMap: it turns every reflect flag off, removes the callbacks, then stops
     * the service.
     */
    public static void disableHeatMap(Application app)
    {
        Logger.i(TAG, "disableHeatMap()");
        HookHelper.setEnableReflectAdapt(false);
        HookHelper.setReflectAdaptActivity(false);
        HookHelper.setReflectAdaptFragment(false);
        HookHelper.setReflectAdaptFragmentV4(false);
        unInitHeatMap(app);
        HeatMapService.unInit(app);

    }

    /**
     * Creates a new touch callback and a new lifecycle callback each time; the lifecycle one is
     * kept in sLifeCallback so it can be unregistered later.
     */
    public static void initHeatMap(Application app)
    {
        HookHelper.setGlobalTouchEventCallback(new TouchEventCallbackImpl(app));
        sLifeCallback = new ActivityLifecycleCallbacksImpl();
        app.registerActivityLifecycleCallbacks(sLifeCallback);
    }

    /**
     * Stores the mode's ordinal, so getHookMode can read it later from any context; apply writes
     * asynchronously to disk. Reordering the HookMode constants would change what stored values
     * mean.
     */
    public static void saveInitConf(Builder builder, Application app)
    {
        SharedPreferences sp = app.getSharedPreferences("com.lanvitor.android.sdk.heatmap.lib", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("HeatMap.HookMode", builder.hookMode.ordinal());
        editor.apply();
    }

    /**
     * A missing value reads as -1 and any ordinal other than ADMIN's or DEMO's gives USER.
     */
    public static HookHelper.HookMode getHookMode(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("com.lanvitor.android.sdk.heatmap.lib", Context.MODE_PRIVATE);
        int savedModeOrdinal = sp.getInt("HeatMap.HookMode", -1);
        if (HookHelper.HookMode.ADMIN.ordinal() == savedModeOrdinal)
        {
            return HookHelper.HookMode.ADMIN;
        }
        if (HookHelper.HookMode.DEMO.ordinal() == savedModeOrdinal)
        {
            return HookHelper.HookMode.DEMO;
        }
        return HookHelper.HookMode.USER;
    }

    /**
     * Falls back to the given context until hookApplicationContext has recorded the original.
     */
    public static Context getOriginContext(Context context)
    {
        return sOriginContext != null ? sOriginContext : context;
    }

    /**
     * When disabled, it returns the input and leaves both statics untouched. isEnable is true
     * until initInner runs, so a call made before init always hooks.
     */
    public static Context hookApplicationContext(Context context)
    {
        if (!isEnable)
        {
            return context;
        }
        sOriginContext = context;
        sHookContext = HookHelper.hookContext(context, WrapperContext.Type.APPLICATION);
        return sHookContext;
    }

    /**
     * 根据当前状态返回原始 Context 或已 hook 的 Context
     */
    public static Context whenGetBaseContext(Context context)
    {
        if (sHookContext != null && sOriginContext != null)
        {
            if (!isEnable)
            {
                return sOriginContext;
            }
            if (HookHelper.judgeIfNeedBaseContext())
            {
                return sOriginContext;
            }
            return sHookContext;
        }
        return context;
    }

    /**
     * These flag accessors go through sBuilder: before init, checks return false and setters do
     * nothing.
     */
    public static boolean isEnableWriteList()
    {
        return sBuilder != null && sBuilder.enableWriteList;
    }

    public static void setEnableWriteList(boolean enable)
    {
        if (sBuilder != null)
        {
            sBuilder.enableWriteList = enable;
        }
    }

    /**
     * Only Activities are filtered, by exact class name; any other object passes.
     */
    public static boolean isInWriteList(Object object)
    {
        if (object instanceof Activity)
        {
            String name = object.getClass().getName();
            return sWriteList.contains(name);
        }
        return true;
    }

    public static boolean isEnableEnterPoint()
    {
        return sBuilder != null && sBuilder.enableEnterPoint;
    }

    public static void setEnableEnterPoint(boolean enable)
    {
        if (sBuilder != null)
        {
            sBuilder.enableEnterPoint = enable;
        }
    }

    public static boolean isEnableFragmentWriteList()
    {
        return sBuilder != null && sBuilder.enableFragmentWriteList;
    }

    public static void setEnableFragmentWriteList(boolean enable)
    {
        if (sBuilder != null)
        {
            sBuilder.enableFragmentWriteList = enable;
        }
    }

    /**
     * The argument is ignored: any entry-page activity still alive makes every object count as
     * inside an entry point.
     */
    public static boolean isInEnterPoint(Object object)
    {
        return !sEnterActStack.isEmpty();
    }

    /**
     * True only after collection is enabled and hookApplicationContext has produced a hooked
     * context.
     */
    public static boolean isHeatMapInit() {
        return isEnable && sHookContext != null;
    }

    /**
     * Passes everything when the list is off. With the list on and sWriteList = {A}, activity A
     * passes and activity B fails.
     */
    public static boolean checkWriteList(Object obj) {
        return !isEnableWriteList() || isInWriteList(obj);
    }

    public static boolean checkEnterPoint(Object obj) {
        return !isEnableEnterPoint() || isInEnterPoint(obj);
    }

    /**
     * Unlike the activity list, this returns false while the fragment write list is disabled, so
     * fragments are opted in rather than passed by default.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean checkFragment(Fragment fragment) {
        return isEnableFragmentWriteList() && sWriteListF.contains(fragment.getClass().getName());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean checkFragmentV4(androidx.fragment.app.Fragment fragment) {
        return isEnableFragmentWriteList() && sWriteListFv4.contains(fragment.getClass().getName());
    }

    /**
     * True only when the heat map is initialised and the fragment write list is enabled.
     */
    public static boolean checkFragmentEx() {
        return isHeatMapInit() && isEnableFragmentWriteList();
    }

    /**
     * Combines initialisation, the activity write list and the entry-page stack; each of the last
     * two passes when its feature is off.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean checkCondition(Object obj) {
        return isHeatMapInit() && checkWriteList(obj) && checkEnterPoint(obj);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean checkConditionEx() {
        return isHeatMapInit();
    }

    /**
     * These add methods write into HashSets, so a duplicate name is stored once.
     */
    public static void addWriteList(String itemName)
    {
        sWriteList.add(itemName);
    }

    public static void addFragmentWriteList(String itemName)
    {
        sWriteListF.add(itemName);
    }

    public static void addFragmentV4WriteList(String itemName)
    {
        sWriteListFv4.add(itemName);
    }

    public static void addEnterPoint(String itemName)
    {
        sEnterPoint.add(itemName);
    }

    /**
     * Errors and logs reported before init are dropped, because sBuilder is still null.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void reportError(Throwable error) {
        if (sBuilder != null) {
            sBuilder.heatmapCallback.onError(error);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void logToReport(int level, String log)
    {
        if (sBuilder != null)
        {
            sBuilder.heatmapCallback.onLog(level, log);
        }
    }

    /**
     * The instance overloads ignore by the object's runtime class, just like the Class overloads.
     */
    public static void ignoreActivity(Activity activity) {
        IgnoreWrapperList.notWrapActivity(activity.getClass());
    }

    /**
     * Ignore Activity
     */
    public static void ignoreActivity(Class<? extends Activity> clazz)
    {
        IgnoreWrapperList.notWrapActivity(clazz);
    }

    public static void ignoreFragment(Fragment fragment) {
        IgnoreWrapperList.notWrapFragment(fragment.getClass());
    }

    /**
     * Ignore android Fragment
     */
    public static void ignoreFragment(Class<? extends Fragment> clazz)
    {
        IgnoreWrapperList.notWrapFragment(clazz);
    }

    public static void ignoreFragment(androidx.fragment.app.Fragment fragment) {
        IgnoreWrapperList.notWrapFragment(fragment.getClass());
    }

    /**
     * ignore AndroidX Fragment
     */
    public static void ignoreFragmentV4(Class<? extends androidx.fragment.app.Fragment> v4) {
        IgnoreWrapperList.notWrapFragment(v4);
    }

    /**
     * The third argument tells HookHelper whether the fragment's view is missing; the second is
     * always false here.
     */
    public static void hookFragment(Fragment fragment, View view) {
        HookHelper.hookFragment(fragment, false, view == null);
    }

    public static void hookFragment(androidx.fragment.app.Fragment fragment, View view) {
        HookHelper.hookFragment(fragment, false, view == null);
    }

    /**
     * isHash true registers a name suffix and false registers a full name; the configuration
     * callback picks between them by the presence of a colon.
     */
    public static void ignoreLayoutName(boolean isHash, String nameOrHash, int layoutId) {
        if (isHash) {
            IgnoreWrapperList.notWrapLayoutSuffix(nameOrHash, layoutId);
        } else {
            IgnoreWrapperList.notWrapLayoutFull(nameOrHash, layoutId);
        }
    }

    /**
     * ignore View type
     */
    public static void ignoreViewGroup(Class<? extends View> v) {
        IgnoreWrapperList.addNotWrapperInfo(v);
    }

    /**
     * Ignores a view type given by name, as the configuration blacklist supplies it.
     */
    public static void ignoreViewGroup(String v) {
        IgnoreWrapperList.addNotWrapperInfo(v);
    }

    /**
     * Ignore Component
     *
     * @param component Component class
     */
    public static void ignoreComponent(String component) {
        // Used for activity, platform fragment and AndroidX fragment names alike.
        IgnoreWrapperList.notWrapComponent(component);
    }

}
