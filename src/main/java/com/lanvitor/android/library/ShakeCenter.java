/*
 * Runs a shake-to-feedback feature. After init gets an Application, lifecycle callbacks start the
 * shake detector when the first activity starts and stop it when the last one stops, and they
 * remember the latest resumed activity. When a shake ends, the listener shows a dialog built from
 * the current ShakeCenterConfig on that activity unless the shake is suppressed. The config is
 * loaded from a cached ConfigBean and then from a network check. It is replaced only when the new
 * one is forced or its formatted priority reaches minPriority.
 */
package com.lanvitor.android.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanvitor.android.library.net.ShakeCenterService;
import com.lanvitor.android.library.shake.ConfigBean;
import com.lanvitor.android.library.shake.ConfigResp;
import com.lanvitor.android.library.shake.ExtraInfo;
import com.lanvitor.android.library.shake.ItemBean;
import com.lanvitor.android.library.shake.OnShakeListener;
import com.lanvitor.android.library.shake.ShakeCenterConfig;
import com.lanvitor.android.library.shake.ShakeDetector;
import com.lanvitor.android.library.shake.ShakeFeedBackDialog;
import com.lanvitor.android.library.utils.FormatUtils;
import com.lanvitor.android.library.utils.SpManager;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.RouteModules;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class ShakeCenter {
    private ExtraInfo extraInfo;
    private ShakeDetector shakeDetector;
    /**
     * Created lazily by getInstance; volatile so the double-checked creation publishes a fully
     * built object to other threads.
     */
    private static volatile ShakeCenter instance;
    private OnShakeListener shakeListener; //摇一摇监听器
    /**
     * While true, onShakeStop returns without showing the dialog, and the detector keeps running.
     */
    private boolean tempEnable; //用于限制当前页面不回调
    /**
     * Static, so every ShakeCenter object shares these classes. Matching is by exact class, so a
     * subclass of an ignored activity is still handled.
     */
    private final static Set<Class> ignorePages = new HashSet<>(); //用于限制整个activity周期都不监听
    /**
     * Replaced on every onActivityResumed and held weakly; once the activity is collected, get
     * returns null and shakes are ignored.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null); //使用Activity做弹窗的引用
    private WeakReference<Application> applicationRef;//检查更新等网络请求需要
    /**
     * Read only when the first activity starts, so a change takes effect on the next
     * background-to-foreground switch and does not stop a running detector.
     */
    private boolean enabled = true; //默认开启功能
    /**
     * Set when a dialog is shown and cleared only by the dialog's cancel listener.
     */
    private boolean dialogShowing = false; //是否正在显示Dialog
    /**
     * A config must reach this unless forced; each accepted config sets it to its own formatted
     * priority, so a forced config can lower it.
     */
    private int minPriority = 500;  //最小可接受优先级
    private ShakeCenterConfig config; //页面展示内容
    private ShakeCenterService service; //动态化下发的接口

    public static Application getCurrentApplication() {
        if (null == instance || null == instance.applicationRef) {
            return null;
        }
        return instance.getApplication();
    }

    /**
     * The unlocked check skips synchronization once created; the second check inside the lock
     * stops two threads from both creating an instance.
     */
    public static ShakeCenter getInstance() {
        if (null == instance)
            synchronized (ShakeCenter.class) {
                if (null == instance)
                    instance = new ShakeCenter();
            }
        return instance;
    }

    public ShakeCenter() {
    }


    /**
     * 设置不加入到集合中不参与回调
     */
    public void addIgnorePage(Class clazz) {
        ignorePages.add(clazz);
    }

    /**
     * Writes straight into config, so a config must already be set; the whole title, message and
     * items are then re-cached for the next applyConfig(null).
     */
    public void addItem(ItemBean itemBean) {
        config.addItem(itemBean);
        SpManager.getInstance().setShakeCenterConfig(config.getConfig());//缓存
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public OnShakeListener getOnShakeListener() {
        return shakeListener;
    }

    public void init(Application application) {
        init(application, null);
    }

    /**
     * 仅发生一次
     */
    public void init(Application application, ExtraInfo extraInfo) {
        // initApplication acts only on the first non-null Application, and extraInfo is kept from
        // the first call, so later calls only reload the cache and rerun initService.
        initApplication(application);
        if (null == extraInfo) {
            extraInfo = new ExtraInfo.Builder().build();
        }
        if (null == this.extraInfo) {
            this.extraInfo = extraInfo;
        }

        //初始化
        applyConfig(null);
        // The cached config is applied before the network request so the dialog has content at
        // once; initService may replace it later.
        initService();
    }

    private void updateShakeDetector(boolean enable) {
        if (null == getApplication()) {
            Log.d("ShakeCenter", "请先初始化");
            return;
        }
        if (!enable) {
            shakeDetector.stop();
        } else {
            shakeDetector.start(getApplication());
            shakeDetector.registerShakeListener(shakeListener);
        }
    }

    private Application getApplication() {
        if (null == applicationRef) {
            return null;
        }
        return applicationRef.get();
    }


    /**
     * Maps the host build type to the level sent with the update check: DEV 1, TEST 2, PRE 3, any
     * other type 4.
     */
    private int getBuildLevel() {
        int buildLevel = 4;
        switch (Sdk.getHostInfo().getBuildType()) {
            case DEV:
                buildLevel = 1;
                break;
            case TEST:
                buildLevel = 2;
                break;
            case PRE:
                buildLevel = 3;
                break;
        }
        return buildLevel;
    }

    //初始化流程
    private void initApplication(Application application) {
        // The applyRef null check makes this run once, so one listener, detector and lifecycle
        // callback are created however often init is called.
        if (null == applicationRef && null != application) {
            applicationRef = new WeakReference<>(application);

            initShakeListener();
            shakeDetector = new ShakeDetector();
            registerLifecycleCallbacks(applicationRef.get());
        }
    }


    /**
     * With null, falls back to the cached ConfigBean and returns if there is none. Example: with
     * minPriority 500, a config formatted to 600 is applied and minPriority becomes 600; a later
     * one at 550 is skipped unless forced.
     */
    private void applyConfig(ConfigBean configBean) {
        //使用缓存配置
        if (null == configBean) {
            configBean = SpManager.getInstance().getShakeCenterConfig();
        }
        if (configBean == null) {
            return;
        }
        boolean isForce = configBean.isForce();

        if (isForce || FormatUtils.getFormatedPriority(configBean.getPriority()) >= minPriority) {
            setConfig(new ShakeCenterConfig.Builder()
                    .setTitleConfig(configBean.getTitle())
                    .setMsgConfig(configBean.getMessage())
                    .setItems(configBean.getItems())
                    .build(), configBean.getPriority(), configBean.isForce(), false);
        }
    }

    /**
     * Each refresh edits the current config and rewrites the whole cache; a null argument leaves
     * the config unchanged but it is still re-cached.
     */
    public void refreshItems(List<ItemBean> itemBeans) {
        config.refreshItems(itemBeans);
        SpManager.getInstance().setShakeCenterConfig(config.getConfig());
    }

    public void refreshMsg(ItemBean messageConfig) {
        config.refreshMsg(messageConfig);
        SpManager.getInstance().setShakeCenterConfig(config.getConfig());
    }

    public void refreshTitle(ItemBean title) {
        config.refreshTitle(title);
        SpManager.getInstance().setShakeCenterConfig(config.getConfig());
    }


    /**
     * 取消不加入到集合中不参与回调
     */
    public void removeIgnorePage(Class clazz) {
        ignorePages.remove(clazz);
    }

    //生命周期监听
    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Started but not yet stopped activities; reaching 1 marks the app coming to the
            // foreground and returning to 0 marks it leaving.
            private int count;

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Paused activities are not cleared, so the last resumed one stays referenced
                // until collected.
                activityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                count++;
                if (count == 1) {
                    if (enabled) updateShakeDetector(true); //后台=>前台 需要重新开启监听
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--count == 0) {
                    updateShakeDetector(false); //前台=>后台 停止监听
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }


    /**
     * Returns early until init has run. When the priority passes or isForce is set, a cache call
     * (isCache true) is dropped if a config is both cached and loaded; otherwise the config is
     * stored, minPriority takes its priority and its ConfigBean is cached.
     */
    public void setConfig(ShakeCenterConfig config, String priority, boolean isForce, boolean isCache) {
        if (null == getApplication()) {
            Log.d("ShakeCenter", "请先初始化摇一摇");
            return;
        }
        int formatedPriority = FormatUtils.getFormatedPriority(priority);
        if (formatedPriority >= minPriority || isForce) {
            if (isCache && SpManager.getInstance().getShakeCenterConfig() != null && null != this.config) return;//优先使用缓存
            minPriority = formatedPriority;
            this.config = config;
            SpManager.getInstance().setShakeCenterConfig(config.getConfig());//缓存
        }
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setTempEnable(boolean tempEnable) {
        this.tempEnable = tempEnable;
    }


    /**
     * Acts only when shaking stops, then checks in order that the resumed activity is alive,
     * tempEnable is off and its class is not ignored.
     */
    private void initShakeListener() {
        this.shakeListener = new OnShakeListener() {
            @Override
            public void onShake() {   //Just make Dialog wait for onShakeStop
            }

            @Override
            public void onShakeStop() {
                if (null == activityRef.get()) return;
                if (tempEnable) return;
                if (isCurrentPageIgnored()) return;
                showFeedbackDialog(activityRef.get());

            }
        };

    }

    /**
     * Needs init to have run and the route module "dioConfig" to be registered, otherwise it logs
     * and returns. It registers the service factory, asks the router for appCode and productCode,
     * then calls checkUpdate with the stored update time and build level.
     */
    private void initService() {
        if (null == getApplication()) {
            Log.d("ShakeCenter", "请先初始化");
            return;
        }

        if (RouteModules.get("dioConfig") == null) {
            Log.d("ShakeCenter", "先依赖Dio，优先初始化");
            return;
        }

        //servcie
        NetworkSdk.putServiceFactory(ShakeCenterService.class, new BaseUrlSelector.Builder()
                .setCustomUrl(extraInfo.getCustomHost())
                .setProdUrl("https://shakecenter.example")
                .setPreUrl("https://shakecenter.example")
                .setDevUrl("https://shakecenter.example")
                .setTestUrl("https://shakecenter.example")
                .build());

        service = NetworkSdk.getService(ShakeCenterService.class);

        //动态化获取配置参数，还是获取appCode和productCode
        RouteIntent routeIntent=null;
        Map map=new HashMap<>();
        map.put("serviceId","shakeCenter");
        map.put("serviceAuth",extraInfo.getSeriviceAuth());
        map.put("sdkVersion", "0.1.9");
        routeIntent = RouteIntent.createWithParams("dioConfig", "get", map);

        Router.parse(routeIntent).call(getApplication(), new Callback() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result != null) {
                    Log.d("ShakeCenter", result.toString());
                    String appCode = (String) result.get("appCode");
                    String productCode = (String) result.get("productCode");

                    if ("productCode".equals(productCode)||"appCode".equals(appCode)) return;

                    // Runs asynchronously through enqueue; onFailure does nothing, so on a network
                    // error the config loaded from cache at init stays in use.
                    service.checkUpdate(appCode, productCode,
                            extraInfo.getSeriviceAuth(),
                            "shakeCenter",
                            "0.1.9",
                            SpManager.getInstance().getUpdateTime(),
                            getBuildLevel())
                            .enqueue(new retrofit2.Callback<StdResponse<ConfigResp>>() {
                                @Override
                                public void onResponse(Call<StdResponse<ConfigResp>> call, Response<StdResponse<ConfigResp>> response) {
                                    if (response.code() == 200) {
                                        StdResponse<ConfigResp> body = response.body();
                                        if (null != body && null != body.getData()) {
                                            ConfigBean configure = body.getData().getConfigure();
                                            //server兜底
                                            applyConfig(configure);
                                            // An accepted config has already set minPriority to
                                            // its own priority, so this test passes again and the
                                            // raw server ConfigBean overwrites the cache written
                                            // by setConfig.
                                            if (configure != null && (configure.isForce() || FormatUtils.getFormatedPriority(configure.getPriority()) >= minPriority)) {
                                                SpManager.getInstance().setShakeCenterConfig(configure);
                                            }
                                            // Stored even when the config was rejected, but only
                                            // if non-empty.
                                            String updateTime = body.getData().getUpdateTime();
                                            if (!TextUtils.isEmpty(updateTime)) {
                                                SpManager.getInstance().setUpdateTime(updateTime);
                                            }
                                        }
                                    } else {
                                        applyConfig(null);//兜底一次
                                    }
                                }

                                @Override
                                public void onFailure(Call<StdResponse<ConfigResp>> call, Throwable t) {

                                }
                            });
                }
            }
        });

    }

    private boolean isCurrentPageIgnored() {
        Class clazz = activityRef.get().getClass();
        boolean contains = ignorePages.contains(clazz);
        return contains;
    }

    /**
     * topActivity is rechecked since the weak reference may have been cleared; a finishing
     * activity gets no dialog.
     */
    private void showFeedbackDialog(@NonNull Context context) {
        Activity topActivity = activityRef.get();
        if (null == topActivity || topActivity.isFinishing()) return;
        if (dialogShowing) return;
        if (null == config) {
            Toast.makeText(topActivity, "请先配置摇一摇弹框", Toast.LENGTH_SHORT).show();
            return;
        }
        dialogShowing = true;

        ShakeFeedBackDialog shakeFeedBackDialog = new ShakeFeedBackDialog.Builder()
                .setTitleConfig(config.getTitleConfig())
                .setContentConfig(config.getMessageConfig())
                .addItems(config.getItems())
                .create(context, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only cancel clears the flag, so later shakes show a dialog again only
                        // after this one is cancelled.
                        dialogShowing = false;
                        dialog.dismiss();
                    }
                });

        shakeFeedBackDialog.show();


    }


}
