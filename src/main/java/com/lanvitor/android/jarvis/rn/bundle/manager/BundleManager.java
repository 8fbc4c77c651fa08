/*
 * Static entry point of the RN bundle SDK that keeps no state of its own: each method forwards to
 * the RNBundleManager2 singleton, to BundleFileUtils or to the RNCallbackManager singleton.
 * Version switches and asset resets take a LambdaCallback, which is wrapped so its result is
 * posted to the main thread. The update check and the download each register their callback with
 * RNCallbackManager first and only then start the work. The router callback is registered the same
 * way, without starting anything.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager;

import android.app.Application;

import com.lanvitor.android.jarvis.rn.bundle.manager.callback.CheckUpdateCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.DoUpdateCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.NativeRouterCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNEnv;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;

import java.util.List;

import unnamed.BundleFileUtils;
import unnamed.RNBundleManager2;

/**
 * RN SDK 入口
 */
public class BundleManager {

    public final static String HOST_TEST = "http://srn-hub.stable.example";

    public final static String RN_43 = "0.43.4";
    public final static String RN_63_2 = "0.61.2";

    /**
     * rn 模块列表
     */
    public static List<RNModuleInfo> getEffectBundles() {
        return RNBundleManager2.getInstance().getModuleInfos();
    }

    /**
     * 单个模块的信息
     */
    public static RNModuleInfo requireBundleInfo(String moduleName) {
        return RNBundleManager2.getInstance().getModuleInfo(moduleName);
    }

    public static void hotfix() {
        // Takes no callback, so nothing registered here reports the outcome of the hotfix check.
        RNBundleManager2.getInstance().checkHotfixUpdatesAsync();
    }

    /**
     * SDK 初始化入口
     *
     * @param isForceAssets 是否强制使用复制的资源包
     */
    public static void initWithCopyBundle(Application application,
                                          String appName,
                                          String appVersion,
                                          String palteform,
                                          RNEnv env,
                                          String imei,
                                          boolean isForceAssets) {
        // All seven arguments pass through unchanged to the singleton's initialize, the palteform
        // argument included.
        RNBundleManager2.getInstance().initialize(application, appName, appVersion, palteform, env, imei, isForceAssets);
    }

    /**
     * 改变当前 app 模块版本号
     */
    public static void changeBundleVersion(RNBundle bundle, LambdaCallback<Boolean> callback) {
        // The wrapper posts the Boolean result to the main looper, so the caller's callback runs
        // on the main thread whichever thread activateBundle reports from.
        RNBundleManager2.getInstance().activateBundle(
                bundle,
                new LambdaMainCallbackWrapper<>(callback)
        );
    }

    /**
     * 重置 app 模块版本号
     */
    public static void resetAllAssetBundle(LambdaCallback<Boolean> callback) {
        RNBundleManager2.getInstance().loadAllAssetModules(new LambdaMainCallbackWrapper<>(callback));
    }

    /**
     * 重置指定的 app 模块版本号
     */
    public static void resetTargetAssetBundle(String moduleName, LambdaCallback<Boolean> callback) {
        RNBundleManager2.getInstance().loadAssetModule(moduleName, new LambdaMainCallbackWrapper<>(callback));
    }

    /**
     * 校验 Bundle 文件包是否已解压
     */
    public static boolean isBundleFileUnpack(String moduleName) {
        return BundleFileUtils.isUnpacked(moduleName);
    }

    /**
     * 设置自定义服务地址
     */
    public static void setCustomHost(String customHost) {
        RNBundleManager2.setHubUrl(customHost);
    }

    /**
     * 执行检查更新
     */
    public static void checkSecondUpdate(CheckUpdateCallback callback) {
        // Registering before the fetch starts means the callback is already in the list when a
        // result is posted. RNCallbackManager clears the check list after each result, so every
        // check needs a fresh registration here.
        RNCallbackManager.getInstance().registerCheckCallback(callback);
        RNBundleManager2.getInstance().fetchRemoteBundlesAsync();
    }

    /**
     * 执行开始下载
     */
    public static void doSecondUpdate(boolean isForce, List<RNBundle> updatedBundles, DoUpdateCallback callback) {
        // The download list is cleared by notifyDoFinished but not by progress, so a callback
        // registered here hears every progress notice up to and including the finish.
        RNCallbackManager.getInstance().registerDoCallback(callback);
        RNBundleManager2.getInstance().downloadBundlesAsync(isForce, updatedBundles);
    }

    /**
     * 注册原生路由回调
     */
    public static void setRouterInterface(NativeRouterCallback callback) {
        RNCallbackManager.getInstance().registerRouterCallback(callback);
    }
}
