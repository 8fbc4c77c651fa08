/*
 * Serves as the process-wide entry point for hosting React Native modules. A one-time static init
 * stores the application, the app-supplied Interface callbacks and the environment, then
 * initialises the bundle manager and registers lifecycle callbacks. The lazily created singleton
 * holds launch state (component name, props, callback id, orientation). Chained setters fill that
 * state in before startActivity builds an intent, and the intent is only sent when a bundle file
 * exists for the module. RNLifecycleCallbacks keeps the static activity records newest-first and
 * keeps a started-activity counter that drives foreground and background events, which
 * postNativeEvent sends to every registered ReactNativeHost. Most queries delegate to Interface
 * and fall back to fixed defaults when no interface has been set.
 */
package com.lanvitor.android.sdk.naughty;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.NativeRouterCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNEnv;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;
import com.lanvitor.android.sdk.naughty.activity.SCRNActivity;
import com.lanvitor.android.sdk.naughty.activity.SCRNBaseActivity;
import com.lanvitor.android.sdk.naughty.activity.SCRNDebugActivity;
import com.lanvitor.android.sdk.naughty.activity.SCRNStandardFragment;
import com.lanvitor.android.sdk.naughty.core.RNBundleManager;
import com.lanvitor.android.sdk.naughty.core.SCCBridgePackage;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.router.core.QueryString;
import com.lanvitor.android.sdk.naughty.util.MapUtil;
import com.lanvitor.android.sdk.naughty.util.RNUtils;
import com.lanvitor.android.sdk.naughty.util.VisibilityTracker;
import com.lanvitor.android.sdk.naughty.util.event.EventDispatcher;
import com.lanvitor.android.sdk.naughty.util.event.ISubscriber;
import com.lanvitor.android.sdk.naughty.util.history.PropsHistoryUtil;
import com.lanvitor.android.sdk.naughty.widget.menu.FloatBuilder;
import com.lanvitor.android.sdk.naughty.widget.menu.FloatWindow;
import com.lanvitor.android.sdk.naughty.widget.qrcode.QrCodeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * RN 容器的单例类.
 */
public class RNManager {
    /**
     * Intent extra keys written by startActivity and getRNDebugIntent; the launched activities
     * read the values under these same names.
     */
    public static final String KEY_CALLBACK_ID = "KEY_CALLBACK_ID";
    public static final String KEY_ORIENTATION = "KEY_ORIENTATION";
    /** 打开模块历史属性topic */
    public static final String TOPIC_PROPS_HISTORY = "TOPIC_PROPS_HISTORY";

    /**
     * Guards init so that only the first completed call takes effect; it is set only after the
     * bundle manager has been initialised, so a call that throws part-way leaves it false.
     */
    public static boolean sHasInit;

    /**
     * Callbacks supplied by the host app in init; null until then, and each delegating method
     * checks it before use and falls back to a default.
     */
    public static Interface sInterface;
    /** 是否开发环境 */
    public static boolean sIsDev;

    /**
     * Set by init and null before it; getProps and getRNFragment pass it to
     * RNUtils.getConfigProps.
     */
    public static Application sApplication;

    /**
     * Custom server host from init; it is forwarded to BundleManager only when non-empty, but
     * getCustomHost returns it as given.
     */
    public static String sHost;

    /**
     * 保存的activity
     * <p>
     * 顺序：从最新向最旧
     */
    public static LinkedList<WeakReference<Activity>> sActivityRecords = new LinkedList<>();

    /**
     * Created at the very end of init, so getBundleManager returns null until init completes.
     */
    public static RNBundleManager sBundleManager;

    /**
     * Copied into every launch intent under KEY_CALLBACK_ID; it stays 0 until setCallBackId is
     * called and then persists across launches.
     */
    public int mCallBackId;

    /**
     * Number of started-but-not-stopped activities, updated by RNLifecycleCallbacks; its
     * transitions between 0 and 1 mark the app entering the foreground or the background.
     */
    public static int sCount = 0;

    /**
     * 当前持有的 ReactNativeHost 列表，事件会发送给其中每个宿主
     */
    public final List<ReactNativeHost> mReactNativeHosts = new ArrayList<>();


    /**
     * Module to launch; setModuleAndProps and goTargetActivity read it, so it must be set, for
     * example through setComponentName, before startActivity.
     */
    public String mComponentName;

    /**
     * Sent as KEY_ORIENTATION only by startActivity(Context, Intent); the debug intent does not
     * carry it.
     */
    public String mOrientation;

    /**
     * Props for the next launch; null makes getProps try the configured mock props and cache the
     * parsed result here.
     */
    public Map<String, Object> mProps = null;

    /**
     * 用于比较宿主 Activity 的 hash 值
     */
    public int contextHash;

    /**
     * 初始化，app启动时调用，非开发环境.
     *
     * @param application    app运行的Application
     * @param rnInterface    通过回调解决与外界交互
     */
    public static void init(@NonNull Application application, @NonNull Interface rnInterface) {
        // Delegates with isDev false and no custom host.
        init(application, false, rnInterface);
    }

    /**
     * 初始化，app启动时调用.
     *
     * @param application    app运行的Application
     * @param isDev          是否为开发环境
     * @param rnInterface    通过回调解决与外界交互
     */
    public static void init(@NonNull Application application, boolean isDev, @NonNull Interface rnInterface) {
        // Delegates with no custom host, so BundleManager keeps its own host.
        init(application, isDev, null, rnInterface);
    }

    /**
     * 初始化，app启动时调用.
     *
     * @param application 当app运行的Application
     * @param isDev       是否为开发环境
     * @param host        自定义的服务地址
     * @param rnInterface 通过回调解决与外界交互
     */
    public static synchronized void init(@NonNull Application application, boolean isDev, String host, @NonNull Interface rnInterface) {
        // Later calls return here without applying any of their arguments, including a different
        // interface or dev flag.
        if (sHasInit) {
            return;
        }

        // Native libraries are set up through SoLoader before anything touches React Native.
        SoLoader.init(application, false);
        sApplication = application;
        // The interface must be stored before BundleManager.initWithCopyBundle below, because
        // getAppName, getAppVersion, getAppChannel and getEnv all read it.
        sInterface = rnInterface;
        sIsDev = isDev;
        sHost = host;
        // A null or empty host leaves BundleManager's host untouched.
        if (!TextUtils.isEmpty(host)) {
            BundleManager.setCustomHost(host);
        }

        // Dev mode wires up props-history recording: entering an SCRNBaseActivity publishes on
        // TOPIC_PROPS_HISTORY, and this subscriber persists each message, which must be a
        // PropsHistory for the cast to succeed.
        if (sIsDev) {
            EventDispatcher.getInstance().subscribe(TOPIC_PROPS_HISTORY, new ISubscriber() {
                @Override
                public void subscribe(String topic, Object message) {
                    PropsHistoryUtil.savePropsHistory(sApplication.getApplicationContext(), (PropsHistory) message);
                }
            });
            sApplication.registerActivityLifecycleCallbacks(new VisibilityTracker());
        }

        // Registered in every mode, because sActivityRecords and sCount are maintained only by
        // these callbacks.
        sApplication.registerActivityLifecycleCallbacks(new RNLifecycleCallbacks());

        // getEnv throws IllegalArgumentException when the constants lack "env", so the interface
        // must supply it; the throw happens before sHasInit is set.
        BundleManager.initWithCopyBundle(application, getAppName(), getAppVersion(), getAppChannel(), RNEnv.parseRNEnv(getEnv()),
                "0.61.2", isDev);

        sHasInit = true;
        sBundleManager = new RNBundleManager(application);
    }

    /**
     * 获取当前的Activity，只有Application运行时的创建的Activity.
     *
     * @return 当前的Activity
     */
    public Activity currentActivity() {
        // Records are newest-first, so this is the most recently started activity; its referent
        // may already be cleared, in which case null is returned.
        if (sActivityRecords != null && !sActivityRecords.isEmpty()) {
            return sActivityRecords.getFirst().get();
        }
        return null;
    }

    /**
     * 获取Application对象.
     *
     * @return Application
     */
    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 获取当前的一些基本配置信息.
     * <p>
     * env：环境 0 开发环境 2 预发环境 其他 线上环境
     *
     * @return 配置信息
     */
    public static Map<String, Object> getConstants() {
        // Without an interface the map is empty, which makes getEnv throw.
        if (sInterface == null) {
            return Collections.emptyMap();
        }
        return sInterface.getConstants();
    }

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    public static String getAppName() {
        // This fallback applies only when no interface is set; an interface that does not override
        // getAppName yields null instead.
        if (sInterface != null) {
            return sInterface.getAppName();
        }
        return "naughty";
    }

    public static String getAppChannel() {
        // An empty string is returned only without an interface; the default Interface returns
        // null.
        if (sInterface != null) {
            return sInterface.getAppChannel();
        }

        return "";
    }

    /**
     * 获取应用版本号名称
     *
     * @return 应用版本号
     */
    public static String getAppVersion() {
        // As with the name, the fallback is used only when no interface is set.
        if (sInterface != null) {
            return sInterface.getAppVersion();
        }
        return "1.1.4";
    }

    /**
     * 是否为开发环境
     *
     * @return 开发环境为true, 否则为false
     */
    public static boolean isDev() {
        return sIsDev;
    }

    /**
     * 获取当前运行ReactActivity的模块名称.
     *
     * @return 模块名称
     */
    public String getComponentName() {
        return mComponentName;
    }

    /**
     * 获取当前运行的props值.
     *
     * @return props参数值
     */
    public Map<String, Object> getProps() {
        // Lazily falls back to JSON props from RNUtils.getConfigProps; the parsed map is cached in
        // mProps and reused until setProps replaces it.
        if (mProps == null) {
            String mock = RNUtils.getConfigProps(sApplication);
            if (!TextUtils.isEmpty(mock)) {
                mProps = JSON.parseObject(mock, Map.class);
            }
        }
        // The empty map is returned but not stored, so the mock source is consulted again on the
        // next call.
        if (mProps == null) {
            return Collections.emptyMap();
        }
        return mProps;
    }

    /**
     * 设置路由回调接口.
     *
     * @param inter 回调接口
     */
    public static void setRouterInterface(final RouterInterface inter) {
        // Adapts RouterInterface to BundleManager's callback; a null inter still installs an
        // adapter, and its methods then do nothing.
        BundleManager.setRouterInterface(new NativeRouterCallback() {
            @Override
            public void handleData(String url, String jsMethod) {
                if (inter != null) {
                    inter.handleData(url, jsMethod);
                }
            }

            @Override
            public void onComplete() {
                if (inter != null) {
                    inter.onComplete();
                }
            }
        });
    }

    @NonNull
    public static List<ReactPackage> getReactPackages() {
        // The list order is MainReactPackage, then SCCBridgePackage, then any packages from the
        // interface appended after them.
        List<ReactPackage> extraPackages = new ArrayList<>(8);
        extraPackages.add(new MainReactPackage());
        extraPackages.add(new SCCBridgePackage());

        if (sInterface != null) {
            List<ReactPackage> appCustom = sInterface.getCustomPackages();
            if (appCustom != null && !appCustom.isEmpty()) {
                extraPackages.addAll(appCustom);
            }
        }
        return extraPackages;
    }

    /**
     * 设置ReactNativeHost 宿主环境.
     * <p>
     * 宿主Activity与记录的ContextHash不同时，会先清除原先添加的宿主
     *
     * @param reactNativeHost {@link ReactNativeHost}
     * @param activity        宿主Activity，用来判断ContextHash
     */
    public void setReactNativeFragmentHost(ReactNativeHost reactNativeHost, Activity activity) {
        // Null arguments are ignored and leave the host list as it was.
        if (activity == null || reactNativeHost == null) {
            return;
        }
        // A different host activity drops every host registered so far. For example, fragments of
        // activity A add H1 and H2, then a fragment of activity B registers H3, leaving only [H3].
        // Hosts of the same activity accumulate without duplicates.
        if (contextHash != activity.hashCode()) {
            mReactNativeHosts.clear();
            contextHash = activity.hashCode();
        }
        if (!mReactNativeHosts.contains(reactNativeHost)) {
            mReactNativeHosts.add(reactNativeHost);
        }
    }

    /**
     * 清除单个{@link ReactNativeHost}宿主
     *
     * @param reactNativeHost ReactNativeHost
     */
    public void clearReactNativeHost(ReactNativeHost reactNativeHost) {
        // Removes by equals; a host that is not in the list is ignored.
        mReactNativeHosts.remove(reactNativeHost);
    }

    /**
     * 设置ReactNativeHost 宿主环境.
     * <p>
     * 如果在这个宿主设置之前，已经通过 {@link #setReactNativeFragmentHost(ReactNativeHost, Activity)}
     * 设置过了，这个方法会覆盖上次设置的所有值
     *
     * @param reactNativeHost ReactNativeHost
     */
    public void setReactNativeHost(ReactNativeHost reactNativeHost) {
        // -1 makes the next setReactNativeFragmentHost call clear this host, unless that
        // activity's hash is also -1.
        contextHash = -1;
        mReactNativeHosts.clear();
        mReactNativeHosts.add(reactNativeHost);
    }

    /**
     * 执行事件，发送事件给js.
     *
     * @param event  事件名称
     * @param params 事件参数
     */
    public void postEvent(@NonNull String event, @Nullable WritableMap params) {

        // Each registered host receives the event; the overload drops it for hosts whose React
        // context does not exist yet.
        for (ReactNativeHost host : mReactNativeHosts) {
            postEvent(host, event, params);
        }
    }

    /**
     * native consumer -> js consumer
     *
     * @param host   current reactNativeHost
     * @param event  event string
     * @param params event params
     */
    public void postEvent(ReactNativeHost host, @NonNull String event, @Nullable WritableMap params) {
        // The context is null until the instance manager has created it, so an event posted
        // earlier is dropped, not queued.
        ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
        if (context == null) {
            return;
        }
        // Emits through RCTDeviceEventEmitter, and JS listeners subscribe by event name.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, params);
    }

    /**
     * Unlike postEvent, this emits through RCTNativeAppEventEmitter with no payload, and it skips
     * null hosts and hosts without an instance manager.
     */
    public void postNativeEvent(@NonNull String event) {
        for (ReactNativeHost host : mReactNativeHosts) {
            if (host == null || host.getReactInstanceManager() == null) {
                continue;
            }
            ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
            if (context == null) {
                continue;
            }
            context.getJSModule(RCTNativeAppEventEmitter.class).emit(event, null);
        }
    }

    //通知js端host列表已变更
    public void syncHost() {
        // Sent through postNativeEvent, so it reaches every registered host whose React context
        // exists, with no payload.
        postNativeEvent("kEventEmitterHostsListChange");
    }

    /**
     * 获取jsbundle文件的绝对路径.
     * <p>
     * 如果模块名为空或者不存在，那么将返回null
     *
     * @param moduleName 模块名称
     * @return jsbundle文件的绝对路径
     */
    public String getJSBundleFile(String moduleName) {
        // A null or empty module name returns without querying BundleManager.
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        RNModuleInfo moduleInfo = BundleManager.requireBundleInfo(moduleName);

        // Null when BundleManager has no info for the module, and goTargetActivity then refuses to
        // launch.
        return moduleInfo == null ? null : moduleInfo.filePath;
    }

    /**
     * 打开指定的ReactActivity.
     *
     * @param context 当前的运行的Context
     */
    public void startActivity(Context context) {
        // Builds an SCRNActivity intent carrying the current module and props, then takes the
        // common launch path that checks that the bundle exists.
        startActivity(context, getRNIntent(context));
    }

    public void startRemoteActivity(Context context) {
        // Unlike startActivity, the debug launch skips the bundle-file check and keeps whatever
        // server address RNUtils has saved.
        context.startActivity(getRNDebugIntent(context));
    }

    public void startLocalActivity(Context context) {
        // Saves localhost:8081 as the server before launching the debug activity.
        RNUtils.saveServer(context, "localhost:8081");
        context.startActivity(getRNDebugIntent(context));
    }

    /**
     * 加载远程模块
     */
    public static void loadRemoteBundle(Context context, String bundleName) {
        // Only the component name is set; props, callback id and orientation keep whatever values
        // the singleton last held.
        RNManager.getInstance()
                .setComponentName(bundleName)
                .startActivity(context);
    }

    /**
     * 加载本地模块
     */
    public static void loadLocalBundle(final Context context) {
        // The dialog is built on the newest recorded activity, because AlertDialog needs an
        // activity; with none recorded, nothing is shown.
        Activity activity = RNManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.naughty_view_module_prompts, null);
        final EditText inputName = (EditText) view.findViewById(R.id.naughty_prompts_key);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NaughtyDialog);
        builder.setTitle("设置模块名").setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entered text is used as-is, even when empty.
                final String bundleName = inputName.getText().toString();
                RNManager.getInstance()
                        .setComponentName(bundleName)
                        .startLocalActivity(context);
            }
        });
        builder.show();
    }

    /**
     * 加载扫码模块
     */
    public static void loadScanBundle(final Context context) {
        Intent it = new Intent(context, QrCodeActivity.class);
        // NEW_TASK lets a non-activity context start the scanner.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * 获取指定模块的ReactFragment.
     */
    public static SCRNStandardFragment getRNFragment(String moduleName, Map<String, Object> props) {

        // Uses the same mock-props fallback as getProps, but the parsed map is not cached on the
        // singleton.
        if (props == null) {
            String mock = RNUtils.getConfigProps(sApplication);
            if (!TextUtils.isEmpty(mock)) {
                props = JSON.parseObject(mock, Map.class);
            }
        }
        if (props == null) {
            props = Collections.emptyMap();
        }

        // Props travel to the fragment as a JSON string.
        return new SCRNStandardFragment.Builder()
                .setModuleName(moduleName)
                .setProps(JSON.toJSONString(props))
                .build();
    }


    /**
     * 打开指定的ReactActivity.
     *
     * @param context 当前的运行的Context
     */
    public void startActivity(Context context, Intent intent) {
        // Overwrites any saved debug server address with "no_http_server" before every regular
        // launch.
        RNUtils.saveServer(context, "no_http_server");
        // addFlags keeps any flags the caller already set; NEW_TASK is needed when the context is
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_CALLBACK_ID, mCallBackId);
        intent.putExtra(KEY_ORIENTATION, mOrientation);
        goTargetActivity(context, intent);
    }

    private void goTargetActivity(Context context, Intent intent) {
        String moduleName = getComponentName();
        String jsBundleFile = getJSBundleFile(moduleName);
        // A missing bundle is only logged; the activity is not started and the caller receives no
        // error.
        if (TextUtils.isEmpty(jsBundleFile)) {
            RNUtils.log("本地bundle不存在");
        } else {
            RNUtils.log("bundle存放路径：" + jsBundleFile);
            RNUtils.log("加载bundle信息:" + moduleName + "_" + RNUtils.getVersion(moduleName));
            context.startActivity(intent);
        }
    }

    public static void handleLifeCycle(Activity activity, String value, Map<String, Object> params) {
        if (sInterface != null) {
            sInterface.handleLifeCycle(activity, value, params);
        }
    }

    public static void handleData(int code, Map<String, Object> params) {
        if (sInterface != null) {
            sInterface.handleData(code, params);
        }
    }

    public void handleException(Exception e, String msg) {
        if (sInterface != null) {
            sInterface.handleException(e, msg);
        }
    }

    public Map<String, String> handleHost() {
        if (sInterface != null) {
            return sInterface.handleHost();
        }
        return Collections.emptyMap();
    }

    public static void toShare(Activity activity, String title, String des, String imgUrl, String shareUrl,
                               Callback callback) {
        if (sInterface != null) {
            sInterface.toShare(activity, title, des, imgUrl, shareUrl, callback);
        }
    }

    /**
     * Maps the constant "env" to a runtime name. For example, {"env": 2} gives "2" and then
     * "prepub", "0" gives "dev", and any other value such as "1" gives "prod"; a missing key
     * throws.
     */
    public static String getEnv() {
        Map<String, Object> map = RNManager.getConstants();
        if (!map.containsKey("env")) {
            throw new IllegalArgumentException("缺少运行环境参数");
        }
        // toString makes numeric and string values map the same way.
        String env = map.get("env").toString();
        String runenv;
        switch (env) {
            case "0":
                runenv = "dev";
                break;
            case "2":
                runenv = "prepub";
                break;
            default:
                runenv = "prod";
                break;
        }
        return runenv;
    }

    /**
     * 获取自定义的host
     */
    public static String getCustomHost() {
        return sHost;
    }

    /**
     * 处理额外的模块数据
     *
     * @param modulesData 模块数据
     */
    public void handleModulesData(String modulesData) {
        if (sInterface != null) {
            sInterface.handleModulesData(modulesData);
        }
    }

    public static RNManager getInstance() {
        // Double-checked locking: the lock is taken only while sInstance is null, and the re-read
        // inside it stops two threads from each creating an instance.
        RNManager inner = sInstance;
        if (inner == null) {
            synchronized (RNManager.class) {
                inner = sInstance;
                if (inner == null) {
                    inner = new RNManager();
                    sInstance = inner;
                }
            }
        }
        return inner;
    }

    /**
     * volatile makes the fully constructed instance visible to threads that read it without the
     * lock in getInstance.
     */
    public volatile static RNManager sInstance;

    /**
     * Synchronized on the class, so it cannot overlap init or the locked part of getInstance.
     */
    public static synchronized void hotfix() {
        BundleManager.hotfix();
    }

    /**
     * 通过协议打开页面
     *
     * @param protocolUrl 协议地址
     * @param callback    回调接口
     */
    public static void parseProtocol(Activity activity, String protocolUrl, Callback callback) {
        if (sInterface != null) {
            sInterface.parseProtocol(activity, protocolUrl, callback);
        }
    }

    public static void mergeProtocolData(Activity activity, String url, ReadableMap readableMap, Callback callback) {
        String protocolUrl = url + transData(readableMap);
        parseProtocol(activity, protocolUrl, callback);
    }

    public static String transData(ReadableMap map) {
        String str = QueryString.toFormString(MapUtil.toMap(map), null);
        // An empty form adds no "?", so an empty map leaves the url unchanged.
        if (str.length() > 0) {
            str = "?" + str;
        }
        return str;
    }

    /**
     * 判断是否显示loading
     *
     * @return 默认显示
     */
    public boolean isShowLoading() {
        // Loading is shown both without an interface and when the interface does not override this
        // method.
        if (sInterface != null) {
            return sInterface.isShowLoading();
        }
        return true;
    }

    /**
     * 添加界面到页面栈
     *
     * @param activity 页面Activity
     */
    public static void pushActivity(Activity activity) {
        // offerFirst keeps the list newest-first; the weak reference lets a finished activity be
        // collected even if popActivity is never called for it.
        if (activity != null && sActivityRecords != null) {
            sActivityRecords.offerFirst(new WeakReference<>(activity));
        }
    }

    /**
     * 从页面栈删除界面
     */
    public static void popActivity(Activity activity) {
        if (sActivityRecords != null) {

            // If the activity is not found, a fresh WeakReference is passed; WeakReference
            // compares by identity, so nothing is removed.
            sActivityRecords.remove(findTargetActivityInfo(activity, sActivityRecords));
        }
    }

    //在Activity栈中查询目标Activity信息
    @Nullable
    public static WeakReference<Activity> findTargetActivityInfo(@Nullable Activity activity,
            @Nullable LinkedList<WeakReference<Activity>> activityRecords) {
        // An empty reference is returned instead of null, so callers always get a non-null value.
        if (activity == null || activityRecords == null) {
            return new WeakReference<>(null);
        }

        for (Iterator<WeakReference<Activity>> iterator = activityRecords.iterator(); iterator.hasNext(); ) {
            WeakReference<Activity> reference = iterator.next();
            // Matches by equals on the referent and stops at the first hit; given the newest-first
            // order, that is the most recent record of the activity.
            if (reference.get() != null && reference.get().equals(activity)) {
                return reference;
            }
            // Cleared references met before the match are pruned through the iterator; any after
            // it remain until a later search reaches them.
            if (reference.get() == null) {
                //清理，因为所有的缓存Activity都应该保持有效
                iterator.remove();
            }
        }
        return new WeakReference<>(null);
    }

    @NonNull
    private Intent getRNIntent(Context context) {
        Intent intent = new Intent(context, SCRNActivity.class);
        setModuleAndProps(intent);
        return intent;
    }

    @NonNull
    private Intent getRNDebugIntent(Context context) {
        Intent intent = new Intent(context, SCRNDebugActivity.class);
        setModuleAndProps(intent);
        intent.putExtra(KEY_CALLBACK_ID, mCallBackId);
        // setFlags replaces all flags with CLEAR_TOP and NEW_TASK, so an existing
        // SCRNDebugActivity in the task is brought forward instead of another being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void setModuleAndProps(Intent intent) {
        // Props are serialised through getProps, so the mock fallback applies and absent props
        // become an empty JSON object.
        intent.putExtra(SCRNBaseActivity.STATE_MODULE, getComponentName());
        String props = JSON.toJSONString(getProps());
        intent.putExtra(SCRNBaseActivity.STATE_PROPS, props);
    }

    /**
     * The setters return this for chaining, for example
     * getInstance().setComponentName(name).setProps(p).startActivity(ctx); values persist on the
     * singleton across launches until overwritten.
     */
    public RNManager setProps(Map<String, Object> props) {
        mProps = props;
        return this;
    }

    public RNManager setCallBackId(int callBackId) {
        mCallBackId = callBackId;
        return this;
    }

    public RNManager setOrientation(String orientation) {
        mOrientation = orientation;
        return this;
    }

    public RNManager setComponentName(String componentName) {
        mComponentName = componentName;
        return this;
    }

    /**
     * Receives BundleManager's router callbacks through the adapter installed by
     * setRouterInterface.
     */
    public interface RouterInterface {
        void handleData(String url, String jsMethod);

        void onComplete();
    }

    /**
     * Every method has a no-op or default body, so the app overrides only what it needs; the three
     * app-info getters default to null, which RNManager passes on instead of its own fallbacks.
     */
    public static abstract class Interface {
        /**
         * 对外部提供数据
         *
         * @param code   data type
         * @param params the data
         */
        public void handleData(int code, Map<String, Object> params) {
            // do nothing by default
        }

        /**
         * 对外部提供页面生命周期信息
         *
         * @param activity     current activity
         * @param optionStatus activity页面当前状态
         * @param params       the data
         */
        public void handleLifeCycle(Activity activity, String optionStatus, Map<String, Object> params) {
            // do nothing by default
        }

        /**
         * 获取基本配置信息
         *
         * @return 配置信息
         */
        public Map<String, Object> getConstants() {
            // Must be overridden to include "env", otherwise getEnv, and with it init, throws.
            return Collections.emptyMap();
        }

        public List<ReactPackage> getCustomPackages() {
            return Collections.emptyList();
        }

        public void toShare(Activity activity, String title, String des, String imgUrl, String shareUrl,
                            Callback callback) {
        }

        public void handleException(Exception e, String msg) {
            // do nothing by default
        }

        public Map<String, String> handleHost() {
            return Collections.emptyMap();
        }

        //通过协议打开页面
        public void parseProtocol(Activity activity, String protocolUrl, Callback callback) {
            // do nothing by default
        }

        /**
         * 处理额外的模块数据
         *
         * @param modulesData 模块数据
         */
        public void handleModulesData(String modulesData) {

        }

        /**
         * 是否显示默认loading
         *
         * @return 默认返回true，否则返回false
         */
        public boolean isShowLoading() {
            return true;
        }

        public String getAppName() {
            return null;
        }

        public String getAppVersion() {
            return null;
        }

        public String getAppChannel() {
            return null;
        }
    }

    public static class RNLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Private, so only RNManager can create it; init registers one instance per successful
         * init.
         */
        private RNLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // In dev mode, the floating debug window is shown on each newly created activity
            // unless it is already showing or the builder is in plugin mode.
            if (sIsDev) {
                FloatBuilder dialogBuilder = FloatBuilder.getInstance();
                FloatWindow dialog = dialogBuilder.getFloatWindow(activity.getApplicationContext());
                if (!dialogBuilder.isPlugin() && dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
            // Publishes a module-enter entry for RN activities; in dev mode the subscriber added
            // by init persists it.
            if (activity instanceof SCRNBaseActivity) {
                EventDispatcher.getInstance().publish(TOPIC_PROPS_HISTORY,
                        PropsHistoryUtil.parseCurrentPropsHistory(PropsHistory.OperateType.MODULE_ENTER));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before incrementing, so the 0 to 1 step means the app came to the
            // foreground. For example, A starts (0→1, foreground event), B starts (1→2), A stops
            // (2→1), B stops (1→0, background event).
            if (sCount == 0) {
                RNManager.getInstance().postNativeEvent("ToForegroundAction");
            }
            sCount++;
            pushActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decremented first, so reaching 0 means no started activity remains.
            sCount--;
            if (sCount == 0) {
                RNManager.getInstance().postNativeEvent("ToBackgroundAction");
            }
            // Removes the stopped activity from the records, so currentActivity stops returning
            // it.
            popActivity(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Null until init has finished.
     */
    public static RNBundleManager getBundleManager() {
        return sBundleManager;
    }
}
