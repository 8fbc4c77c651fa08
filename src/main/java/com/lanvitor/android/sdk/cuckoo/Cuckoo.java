/*
 * Static entry point for a feedback and log-collection SDK, with all state held in public static
 * fields. `init` stores the application, codes, provider and ExtraInfo, then sets up several parts
 * in a fixed order: the shake menu, upload hosts, crash and ANR collection, plugins, activity
 * tracking, the screenshot entry and the saved trigger flags. Activity lifecycle callbacks keep
 * `currentActivity` current and forward page starts and stops to the "pageTrack" plugin. Shake
 * menu choices come back as URIs carrying type 0, 1 or 2, which `handleShakeMotion` acts on.
 * `notifyLogUpload` gets a track id, then uploads logs and optionally a screenshot, reporting each
 * result to a wrapper callback.
 */
package com.lanvitor.android.sdk.cuckoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvitor.android.library.ShakeCenter;
import com.lanvitor.android.library.shake.ItemBean;
import com.lanvitor.android.maze.Maze;
import com.lanvitor.android.maze.MazeItem;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.RouteModules;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.cuckoo.collect.StaticInfoCollect;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.CommonUploadCallBackWrapper;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.CuckooAnrHandler;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.CuckooExceptionHandler;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.LogPlugin;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.NetworkPlugin;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.StackPlugin;
import com.lanvitor.android.sdk.cuckoo.collect.plugin.UserLogPlugin;
import com.lanvitor.android.sdk.cuckoo.entity.AppInfoBean;
import com.lanvitor.android.sdk.cuckoo.entity.UserInfoBean;
import com.lanvitor.android.sdk.cuckoo.interfaces.CommonUploadCallBack;
import com.lanvitor.android.sdk.cuckoo.net.CuckooService;
import com.lanvitor.android.sdk.cuckoo.share.ShareConfig;
import com.lanvitor.android.sdk.cuckoo.trigger.capture.CaptureListener;
import com.lanvitor.android.sdk.cuckoo.trigger.capture.CaptureManager;
import com.lanvitor.android.sdk.cuckoo.ui.AnrShareDialog;
import com.lanvitor.android.sdk.cuckoo.ui.ExceptionShareDialog;
import com.lanvitor.android.sdk.cuckoo.ui.edit.EditActivity;
import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;
import com.lanvitor.android.sdk.cuckoo.utils.PushLogUtil;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;
import com.lanvitor.android.sdk.hototogisu.HototogisuSdk;
import com.lanvitor.android.sdk.hototogisu.interfaces.IPluginManager;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * ================================================
 * 埋点日志收集
 * <p>
 * ================================================
 */
public final class Cuckoo {
    /**
     * Set only by `init`; `getApplication` throws while it is still null.
     */
    public static Application mApplication;
    public static String appCode;
    public static String productCode;
    /**
     * May stay null; `init` then skips app info and `isDebug` keeps its default of false.
     */
    public static InfoProvider infoProvider;
    // 记录最近resume的页面
    public static String currentActivityName;
    /**
     * Assigned in `initPluginManager`; methods that look up "pageTrack" or "network" need `init`
     * to have run first, since they dereference it directly.
     */
    public static IPluginManager pluginManager;
    public static ShareConfig shareConfig;
    public static StaticInfoCollect staticInfoCollect;
    public static ExtraInfo extraInfo;
    /**
     * Copied from the InfoProvider during `init`; when true, `setShakeEnable` forces shake off.
     */
    public static Boolean isDebug = false;
    public static Boolean isShakeEnable = true;
    public static Boolean isScreenShotEnable = true;
    public static Boolean isDebugExceptionDialog = true;
    /**
     * Changed only through `tempChangeTriggerEnable` and `setShakeEnable`, and passed on to
     * ShakeCenter.
     */
    public static Boolean isTempShakeEnable = false;
    /**
     * When true, the Maze item returns no function, which hides the screenshot feedback entry.
     */
    public static Boolean isTempScreenShotEnable = false;
    /**
     * A weak reference, so a tracked activity can still be garbage collected; it starts empty, so
     * `getCurrentActivity` returns null until the first resume.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * Of the six callbacks, only resume and pause do work; `init` registers them after
     * `initPluginManager` because both read `pluginManager`.
     */
    public static void initLifecycleCallback(Application application) {


        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The class name is kept as the fallback answer for `getTopPageId`.
                currentActivityName = activity.getClass().getName();
                currentActivity = new WeakReference<Activity>(activity);
                // The cast assumes the "pageTrack" code maps to a StackPlugin; the null check
                // skips tracking when no such plugin is registered.
                StackPlugin plugin = (StackPlugin) pluginManager.getPluginByCode("pageTrack");
                if (plugin != null) {
                    plugin.onPageStart(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

                // Pairs with the resume callback so the plugin sees each page's stop.
                StackPlugin plugin = (StackPlugin) pluginManager.getPluginByCode("pageTrack");
                if (plugin != null) {
                    plugin.onPageStop(activity);
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    /**
     * 初始化Maze，注册截屏反馈入口
     */
    public static void initMaze(Application application) {
        Maze maze = Maze.getInstance();
        maze.init(application);
        // The item is asked for its function once per activity; returning null leaves the
        // screenshot feedback entry out of the menu.
        maze.registerItem(new MazeItem() {
            @Nullable
            @Override
            public Function getFunction(@Nullable Activity activity) {
                // The temporary screenshot flag hides the entry before the ignore check is
                // consulted.
                if (isTempScreenShotEnable) {
                    return null;
                }
                // The entry is also hidden whenever `CommonUtils.isIgnore()` reports true.
                if (CommonUtils.isIgnore()) {
                    return null;
                }
                Function function = new Function();
                function.setItem("反馈问题");
                // A click passes the captured screenshot's url on to `clickScreenShotFeedBack`.
                function.setItemCallBack(new ItemCallBack() {
                    @Override
                    public void onItemClick(String sreenShotUrl) {
                        clickScreenShotFeedBack(sreenShotUrl);
                    }
                });

                return function;
            }
        });
    }

    /**
     * Records the event, then opens EditActivity from the weakly held activity, which is null if
     * no page has resumed or the last one was collected.
     */
    public static void clickScreenShotFeedBack(String sreenShotUrl) {
        CommonUtils.onEvent("FEEDBACK_SCREEN_FEEDBACK");
        CommonUtils.log("开始反馈");
        EditActivity.goEditActivity(currentActivity.get(), sreenShotUrl);
    }


    /**
     * `type` matches the query value in the URIs built by `initShakeCenter`: 0 is cancel, 1 is
     * feedback and 2 is the close/settings action; any other value does nothing.
     */
    public static void handleShakeMotion(final Context context, int type) {
        switch (type) {
            case 0:
                break;
            case 1:
                // This local shadows the static field of the same name.
                final Activity currentActivity = getCurrentActivity();
                CommonUtils.onEvent("FEEDBACK_YYY_FEEDBACK");
                CommonUtils.log("开始反馈");
                if (currentActivity != null) {
                    // A capture is started only when a resumed activity is still reachable.
                    CaptureManager captureManager = new CaptureManager();
                    captureManager.startCapture(currentActivity);
                }
                break;
            case 2:
                CommonUtils.onEvent("FEEDBACK_YYY_CLOSE");
                // Picks the H5 base address from the selector for the current environment.
                String openUrl = UploadManager.H5_URL_SELECTOR.select();
                // Reads `extraInfo`, so `init` must have run; the flag selects the native settings
                // page or the web page.
                if (extraInfo.isSettingIsNative()) {
                    //打开原生feedback界面。
                    Map<String, Object> params = new HashMap<>();
                    //启动原生界面
                    try {
                        // Routes to the "cuckooDefaultSetting" module with empty params; any
                        // exception is printed and swallowed so that the shake action cannot crash
                        // the app.
                        Router.parse(RouteIntent.createWithParams("cuckooDefaultSetting", "open", params)).call(getApplication());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //打开H5界面
                    Map<String, Object> params = new HashMap<>();
                    // The fixed feedback page path is appended to the selected base address.
                    params.put("url", openUrl + "/projects/demo/demo-h5/feedback.html");
                    //启动webv界面
                    try {
                        Router.parse(RouteIntent.createWithParams("webv", "open", params)).call(getApplication());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Builds a titled three-item menu and hands it to the "shakeCenter" route module;
     * `getApplication` is used here, so `init` must assign `mApplication` before calling this.
     */
    public static void initShakeCenter() {
        ShakeCenter.getInstance().init(mApplication);
        Map<String, String> title = new HashMap<>();
        title.put("text", "摇一摇反馈问题");
        List<String> items = new ArrayList<>();
        // Each item's action is a URI built on the host scheme with a `type` value that
        // `handleShakeMotion` later receives.
        ItemBean itemFeedback = new ItemBean("去反馈", 16f, "#FF0000", false, Sdk.getHostInfo().getScheme() + "://action/cuckooShakeMotion?type=1");
        ItemBean itemClose = new ItemBean("关闭问题反馈功能", 16f, "#000000", false, Sdk.getHostInfo().getScheme() + "://action/cuckooShakeMotion?type=2");
        ItemBean itemCancel = new ItemBean("取消", 16f, "#000000", true, Sdk.getHostInfo().getScheme() + "://action/cuckooShakeMotion?type=0");
        // The items list holds strings, so each ItemBean is serialized to JSON with Gson.
        Gson gson = new Gson();
        items.add(gson.toJson(itemFeedback));
        items.add(gson.toJson(itemClose));
        items.add(gson.toJson(itemCancel));
        // Priority "500", force false and the isCuckoo marker travel with the config to the shake
        // center.
        IntellijCall.create("shakeCenter", "config")
                .put("title", title)
                .put("items", items)
                .put("priority", "500")
                .put("force", false)
                .put("isCuckoo", true).call(getApplication());
    }


    /**
     * Opens the shake menu directly, without a shake gesture.
     */
    public static void callShakeMotion() {
        IntellijCall.create("shakeCenter", "open").call(getApplication());
    }

    /**
     * Registers six plugins with the shared Hototogisu manager; the network, crash and ANR plugins
     * come from getInstance, so `init` has already used the same crash and ANR instances.
     */
    public static void initPluginManager(Application application) {
        pluginManager = HototogisuSdk.getPluginManager();
        pluginManager.registerPlugin(new StackPlugin(application));
        pluginManager.registerPlugin(new UserLogPlugin(application));
        pluginManager.registerPlugin(NetworkPlugin.getInstance(application));
        pluginManager.registerPlugin(new LogPlugin(application));
        pluginManager.registerPlugin(CuckooExceptionHandler.getInstance(application));
        pluginManager.registerPlugin(CuckooAnrHandler.getInstance(application));
    }

    /**
     * Forwards to the builder of the stored ExtraInfo, so it needs `init` to have set `extraInfo`.
     */
    @Deprecated
    public static void enableSettingIsNative(Boolean isNative) {
        extraInfo.getBuilder().enableSettingIsNative(isNative);
    }

    /**
     * Same as the five-argument form with no ExtraInfo.
     */
    public static void init(@NonNull Application application,
                            @NonNull String appCode, @NonNull String productCode, @Nullable InfoProvider infoProvider) {
        init(application, appCode, productCode, infoProvider, null);
    }

    /**
     * Empty or null codes throw IllegalArgumentException; the codes are stored before the shared
     * init, which can still return early off the main thread.
     */
    public static void init(@NonNull Application application,
                            @NonNull String appCode, @NonNull String productCode, @Nullable InfoProvider infoProvider, @Nullable ExtraInfo extraInfo) {
        if (TextUtils.isEmpty(appCode) || TextUtils.isEmpty(productCode)) {
            throw new IllegalArgumentException("请传入正确的productCode和appCode。");
        }
        Cuckoo.appCode = appCode;
        Cuckoo.productCode = productCode;
        init(application, infoProvider, extraInfo);
    }

    /**
     * Same as the three-argument form with no ExtraInfo.
     */
    public static void initWithDio(@NonNull final Application application, @Nullable final InfoProvider infoProvider) {
        initWithDio(application, infoProvider, null);
    }

    /**
     * Throws at once unless the "dioConfig" route module is registered; the codes then come from
     * that module's result map.
     */
    public static void initWithDio(@NonNull final Application application, @Nullable final InfoProvider infoProvider, @Nullable final ExtraInfo extraInfo) {
        if (RouteModules.get("dioConfig") == null) {
            throw new IllegalArgumentException("请接入Dio依赖库，并在Cuckoo初始化之前初始化。");
        }
        IntellijCall.create("dioConfig", "get").call(new Callback() {
            @Override
            public void onResult(Map<String, Object> map) {
                // The map values are cast to String, so a value of another type throws
                // ClassCastException.
                appCode = (String) map.get("appCode");
                productCode = (String) map.get("productCode");
                if (TextUtils.isEmpty(appCode)
                        || TextUtils.isEmpty(productCode)) {
                    // This throw happens inside the callback, not in `initWithDio`'s own frame.
                    throw new IllegalArgumentException("请传入productCode和appCode，并确保在Cuckoo初始化之前初始化Dio。");
                }
                init(application, infoProvider, extraInfo);
            }
        });
    }

    /**
     * Delegates with a null ExtraInfo, which the main init replaces with a default.
     */
    public static void init(@NonNull Application application, @Nullable InfoProvider infoProvider) {
        init(application, infoProvider, null);
    }

    /**
     * The steps run in a set order: later ones rely on `mApplication`, `extraInfo` and
     * `pluginManager` being assigned by earlier ones.
     */
    public static void init(@NonNull Application application, @Nullable InfoProvider infoProvider, @Nullable ExtraInfo extraInfo) {
        // Cuckoo初始化发生再主线程
        if (!CommonUtils.isInMainThread()) {
            // Off the main thread, init returns without any effect, so `getApplication` keeps
            // throwing afterwards.
            return;
        }
        if (application == null) {
            return;
        }
        // A null ExtraInfo is replaced by one built with the builder's defaults.
        if (extraInfo == null) {
            extraInfo = new ExtraInfo.Builder().build();
        }
        Cuckoo.extraInfo = extraInfo;
        // Must be set before `initShakeCenter`, which calls `getApplication`.
        mApplication = application;
        // 初始化摇一摇
        initShakeCenter();

        Cuckoo.infoProvider = infoProvider;
        //记录静态信息
        staticInfoCollect = new StaticInfoCollect(application);
        // App info is recorded only when a provider exists; the channel comes from ExtraInfo
        // rather than from the provider.
        if (infoProvider != null) {
            AppInfoBean appInfoBean = new AppInfoBean();
            appInfoBean.setBundleId(infoProvider.provideBundleId());
            appInfoBean.setAppVersion(infoProvider.provideAppVersion());
            appInfoBean.setAppName(infoProvider.provideAppName());
            appInfoBean.setAppChannel(extraInfo.getAppChannel());
            appInfoBean.setAppUUID(infoProvider.providePackageUuid());
            staticInfoCollect.setAppInfoBean(appInfoBean);
            // Set before the trigger restore at the end, so a debug provider makes
            // `setShakeEnable` store false.
            isDebug = infoProvider.isDebug();
        }
        //统计初始化次数,该数字只增不减
        int appLauncherCount = SpManager.getInstance().getAppLauncherCount();
        SpManager.getInstance().setAppLauncherCount(appLauncherCount + 1);

        // One upload host per environment, plus an optional custom host from ExtraInfo.
        UploadManager.BASE_URL_SELECTOR = new BaseUrlSelector.Builder()
                .setProdUrl("https://upload-service.example") // 配置正式环境url
                .setPreUrl("https://upload-service.example") // 配置预发环境url
                .setTestUrl("https://upload-service.example") // 配置IDC测试环境url
                .setDevUrl("https://upload-service.example") // 配置开发环境url
                .setCustomUrl(extraInfo.getCustomHost()) // 如果有自定义环境，这里进行设置。
                .build();
        // Registers the selector for CuckooService before `UploadManager.init`, so the service is
        // created against these hosts.
        NetworkSdk.putServiceFactory(CuckooService.class, UploadManager.BASE_URL_SELECTOR);
        UploadManager.init();

        // Copied once here; both share dialogs below check it together with `isDebug`.
        isDebugExceptionDialog = extraInfo.isDebugExceptionDialogEnable();
        //开启崩溃日志收集
        if (extraInfo.isCrashCollectEnable()) {
            // Same singleton that `initPluginManager` registers later.
            CuckooExceptionHandler handler = CuckooExceptionHandler.getInstance(application);
            handler.initCollect();
            // After the upload of a previous crash log, debug builds with the dialog flag show a
            // share dialog on the main looper after 10 * 1000 = 10000 ms.
            handler.uploadLogIfCrash(new CommonUploadCallBack() {
                @Override
                public void onUploadComplete(final String trackId, boolean result, String shareUrl) {
                    if (isDebug && isDebugExceptionDialog) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ExceptionShareDialog.shareExceptionDialog(trackId, shareUrl);
                            }
                        }, 10 * 1000);
                    }
                }
            });
        }


        //开启Anr收集
        if (extraInfo.isANRCollectEnable()) {
            // Mirrors the crash branch for ANR logs, with the same 10-second delayed dialog.
            CuckooAnrHandler anrHandler = CuckooAnrHandler.getInstance(application);
            anrHandler.initCollect();
            anrHandler.uploadLogIfAnr(new CommonUploadCallBack() {
                @Override
                public void onUploadComplete(final String trackId, boolean result, String shareUrl) {
                    if (isDebug && isDebugExceptionDialog) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnrShareDialog.shareAnrDialog(trackId, shareUrl);
                            }
                        }, 10 * 1000);
                    }
                }
            });
        }

        //SessionId不为空时，推送日志
        if (!TextUtils.isEmpty(SpManager.getInstance().getSessionId())) {
            // Pushes logs only when a non-empty session id is stored.
            PushLogUtil.push();
        }
        // 初始化插件中心
        initPluginManager(application);
        // lifecycle的监听
        initLifecycleCallback(application);
        // 初始化Maze
        initMaze(application);
        // getDefault shakeEnable value.
        SpManager spManager = SpManager.getInstance();
        // Restores the stored flags through the setters, which write them back; in debug the
        // stored shake flag is rewritten as false.
        Cuckoo.setShakeEnable(spManager.getShakeEnable());
        // Starts or stops Maze listening, which needs `initMaze` to have run just above.
        Cuckoo.setScreenShotEnable(spManager.getCaptureEnable());

        //设置feedback页面不能反馈
        addIgnorePage(StackPlugin.PageType.nativePage, EditActivity.class.getName());
    }


    /**
     * Manual page tracking for pages that are not activities; the plugin is used without a null
     * check, so `init` must have run.
     */
    public static void onPageStart(String pageName, StackPlugin.PageType pageType) {
        StackPlugin plugin = (StackPlugin) pluginManager.getPluginByCode("pageTrack");
        plugin.onPageStart(pageName, pageType);
    }


    /**
     * Only the page name reaches the plugin.
     */
    public static void onPageStop(String pageName, StackPlugin.PageType pageType) {
        StackPlugin plugin = (StackPlugin) pluginManager.getPluginByCode("pageTrack");
        plugin.onPageStop(pageName);
    }


    /**
     * Registers the page with the tracking plugin; native pages are also resolved by class name
     * for ShakeCenter, and a name that does not load is printed and skipped there.
     */
    public static void addIgnorePage(StackPlugin.PageType pageType, String pageName) {
        StackPlugin plugin = (StackPlugin) getPluginManager().getPluginByCode("pageTrack");
        plugin.addIgnorePage(pageType, pageName);
        if (pageType == StackPlugin.PageType.nativePage) {
            try {
                Class<?> aClass = Class.forName(pageName);
                ShakeCenter.getInstance().addIgnorePage(aClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    public static IPluginManager getPluginManager() {
        return pluginManager;
    }


    /**
     * The "network" plugin is cast to an OkHttp Interceptor for the host app's client; it is null
     * when no such plugin is registered.
     */
    public static Interceptor getOkHttpInterceptor() {
        return (Interceptor) pluginManager.getPluginByCode("network");
    }

    public static ShareConfig getShareConfig() {
        return shareConfig;
    }

    public static void setShareConfig(ShareConfig config) {
        shareConfig = config;
    }


    public static String getAppCode() {
        return appCode;
    }

    public static String getProductCode() {
        return productCode;
    }

    public static InfoProvider getInfoProvider() {
        return infoProvider;
    }


    /**
     * enable == 1 enables the trigger and any other value disables it. An unknown type throws.
     */
    public static void changeTriggerEnable(String type, int enable) {
        // A string switch: an unknown type throws IllegalArgumentException, and a null type throws
        // NullPointerException.
        switch (type) {
            case "shake":
                setShakeEnable(enable == 1);
                break;
            case "screenshot":
                setScreenShotEnable(enable == 1);
                break;
            default:
                throw new IllegalArgumentException(" type is error ");
        }
    }

    /**
     * @param type  "shake" 或 "screenshot"
     * @param enable 为 0 时临时标记置为 true，否则为 false。
     */
    public static void tempChangeTriggerEnable(String type, int enable) {
        // The screenshot case only sets the flag read by the Maze item, while the shake case also
        // pushes the flag to ShakeCenter.
        switch (type) {
            case "shake":
                isTempShakeEnable = enable == 0;
                ShakeCenter.getInstance().setTempEnable(isTempShakeEnable);
                break;
            case "screenshot":
                isTempScreenShotEnable = enable == 0;
                break;
            default:
                throw new IllegalArgumentException(" type is error ");
        }
    }


    /**
     * Returns only the stored flags and ignores the temporary ones.
     */
    public static boolean isTriggerEnable(String type) {
        switch (type) {
            case "shake":
                return isShakeEnable;
            case "screenshot":
                return isScreenShotEnable;
            default:
                throw new IllegalArgumentException(" type is error ");
        }
    }

    /**
     * Also sets ShakeCenter's temporary flag to the opposite value: passing true sets enable true
     * and temp false.
     */
    public static void setShakeEnable(boolean shakeEnable) {
        // debug模式下，禁用摇一摇。
        if (isDebug) {
            shakeEnable = false;
        }
        Cuckoo.isShakeEnable = shakeEnable;
        SpManager.getInstance().setShakeEnable(shakeEnable);
        ShakeCenter.getInstance().setEnable(shakeEnable);
        ShakeCenter.getInstance().setTempEnable(!shakeEnable);
    }

    /**
     * Persists the flag, then starts or stops Maze's screenshot listening to match it.
     */
    public static void setScreenShotEnable(boolean captureEnable) {
        Cuckoo.isScreenShotEnable = captureEnable;
        SpManager.getInstance().setCaptureEnable(captureEnable);
        if (captureEnable) {
            Maze.getInstance().startListen();
        } else {
            Maze.getInstance().stopListen();
        }
    }

    /**
     * Null when nothing has resumed yet or the activity has been collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Throws RuntimeException when init has not stored the application.
     */
    public static Application getApplication() {
        if (mApplication == null) {
            throw new RuntimeException("Cuckoo is not init right");
        }
        return mApplication;
    }


    /**
     * With the plugin present, it asks which page covers the current time; the last resumed
     * activity name is used only when the plugin is missing.
     */
    public static String getTopPageId() {
        StackPlugin plugin = (StackPlugin) pluginManager.getPluginByCode("pageTrack");
        if (plugin != null) {
            long nowTime = System.currentTimeMillis();
            return plugin.checkTimeIsInPage(nowTime);
        }
        return currentActivityName;
    }

    /**
     * @param channel         响应发生渠道
     * @param needScreenshot  截屏
     * @param forceUpload     强制上传
     * @param commonUploadCallBack 公用上传结果回调
     */
    public static synchronized void notifyLogUpload(final int channel,
                                                    final boolean needScreenshot, final boolean forceUpload, final CommonUploadCallBack commonUploadCallBack) {
        // The class lock serializes setting the channel and starting the id request across
        // callers.
        final UploadManager uploadManager = UploadManager.getInstance();
        // Before init the method returns without calling the callback at all.
        if (staticInfoCollect == null) {
            return;
        }
        // The channel is written to the shared collector before the static info is built from it.
        staticInfoCollect.setChannel(channel);
        // The wrapper gets up to three signals: a track id, a screenshot url and a file-upload
        // result.
        final CommonUploadCallBackWrapper callBackWrapper = new CommonUploadCallBackWrapper(commonUploadCallBack);
        uploadManager.getId(staticInfoCollect.getStaticInfo(""), new UploadManager.TrackIdCallBack() {
            @Override
            public void onSuccess(String trackId) {
                //通知本次上传的id
                callBackWrapper.sendTrackId(trackId);
                // The screenshot and the log upload start independently; "" in `sendScreenshot`
                // means no screenshot was uploaded.
                if (needScreenshot) {
                    CaptureManager captureManager = new CaptureManager();
                    // Uses the current activity, which may be null if nothing is resumed.
                    captureManager.lowVersionCapture(getCurrentActivity(), new CaptureListener() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            uploadManager.uploadScreenshot(trackId, bitmap, new UploadManager.UploadCallback() {
                                @Override
                                public void onUploadFailure(Throwable t) {
                                    //通知没有上传图片
                                    callBackWrapper.sendScreenshot("");
                                }

                                @Override
                                public void onUploadSuccess(String s) {
                                    // A successful upload that returns an empty url is reported
                                    // the same way as a failure.
                                    if (TextUtils.isEmpty(s)) {
                                        //通知没有上传图片
                                        callBackWrapper.sendScreenshot("");
                                    } else {
                                        callBackWrapper.sendScreenshot(s);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            //截屏失败，通知没有上传图片
                            callBackWrapper.sendScreenshot("");
                        }
                    });
                }
                // `forceUpload` is passed straight through, and success or failure becomes a
                // boolean for the wrapper.
                uploadManager.notifyUploadLog(forceUpload, trackId, new UploadManager.UploadZipCallBack() {
                    @Override
                    public void onSuccess() {
                        //通知上传了文件
                        callBackWrapper.sendUploadFile(true);
                    }

                    @Override
                    public void onFailed() {
                        //通知没有上传文件
                        callBackWrapper.sendUploadFile(false);
                    }
                });

            }

            // With no track id, "" is sent, and neither the screenshot nor the file signal
            // follows.
            @Override
            public void onError(Exception e) {
                //获取id失败
                callBackWrapper.sendTrackId("");
            }
        });
    }

    /**
     * Implemented by the host app; `init` calls it only when it is non-null, reading the bundle
     * id, version, name, UUID and debug flag.
     */
    public interface InfoProvider {
        /**
         * 提供app包名
         */
        String provideBundleId();

        /**
         * 提供app版本
         */
        String provideAppVersion();

        /**
         * 提供app名称
         */
        String provideAppName();

        /**
         * 提供包UUID
         */
        String providePackageUuid();

        /**
         * 提供注册ID
         */
        String provideRegisterId();

        /**
         * 提供用户信息
         */
        UserInfoBean provideUserInfo();

        /**
         * 是否debug模式
         */
        boolean isDebug();
    }

}
