package com.lanvitor.android.jarvis.webview.bundle.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleHistory;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5Response;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.HistoryBundleResponse;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx;

import java.util.List;

import unnamed.BundleIndexStore;
import unnamed.H5BundleManager;

/**
 * Static entry point for offline H5 bundles. Every method forwards to H5BundleManager after
 * checking its arguments.
 */
public final class BundleManager {

    /**
     * 懒加载
     */
    public final static int LOAD_TYPE_LAG = 0x01;
    /**
     * 提前加载
     */
    public final static int LOAD_TYPE_IMMEDIATELY = 0x02;

    /**
     * Written once by init on the main thread and read by loaders on any thread, so it is
     * volatile. It is set before the delegate init runs, so no later init call delegates again.
     */
    public static volatile boolean initialized = false;

    /**
     * 加载策略
     */
    public enum LoadStrategy {
        OFFLINE_PRESENT,
        ONLINE_PRESENT,
        AUTO_PRESENT
    }

    /**
     * Throws IllegalStateException until init has run. requireH5Url calls it only after its own
     * argument checks pass.
     */
    public static void ensureInitialized() {
        if (!initialized) throw new IllegalStateException("Jarvis Webview Bundle Manager: 未完成初始化,不能使用离线bundle");
    }

    /**
     * 初始化，此方法必须主线程初始化
     *
     * @param context  context
     * @param env      DEV PREPUB RROD
     * @param loadType LOAD_TYPE_LAG LOAD_TYPE_IMMEDIATELY
     * @param appName  app name
     * @param branch   当前分支
     */
    public static void init(Context context, H5BundleEnv env, int loadType, String appName, String branch) {
        init(context, env, loadType, appName, branch, true);
    }

    /**
     * 初始化，此方法必须主线程初始化
     *
     * @param context   context
     * @param env       DEV PREPUB RROD
     * @param loadType  LOAD_TYPE_LAG LOAD_TYPE_IMMEDIATELY
     * @param appName   app name
     * @param branch    当前分支
     * @param onlyBasic 是否仅将basic加入
     */
    public static void init(Context context, H5BundleEnv env, int loadType, String appName, String branch, boolean onlyBasic) {
        init(context, env, loadType, appName, branch, onlyBasic, false);
    }

    /**
     * 初始化，此方法必须主线程初始化，重复调用只生效一次
     *
     * @param context   context
     * @param env       DEV PREPUB RROD
     * @param loadType  LOAD_TYPE_LAG LOAD_TYPE_IMMEDIATELY
     * @param appName   app name
     * @param branch    当前分支
     * @param onlyBasic 是否仅将basic加入
     * @param overwrite 是否始终覆盖升级
     */
    public static void init(Context context, H5BundleEnv env, int loadType, String appName, String branch, boolean onlyBasic, boolean overwrite) {
        // These checks run on every call, even after initialization, so a repeat call from a
        // background thread still throws.
        if (context == null)
            throw new IllegalArgumentException("Jarvis Webview Bundle Manager：context 为空");
        if (loadType != LOAD_TYPE_IMMEDIATELY && loadType != LOAD_TYPE_LAG)
            throw new IllegalArgumentException("Jarvis Webview Bundle Manager：loadType 必须为 LOAD_TYPE_LAG | LOAD_TYPE_IMMEDIATELY");
        // A wrong thread is reported as IllegalArgumentException, not IllegalStateException.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalArgumentException("Jarvis Webview Bundle Manager：初始化方法必须在主线程调用");
        // Only the first valid call takes effect. Later calls with a different env, appName or
        // branch are ignored.
        if (!initialized) {
            initialized = true;
            H5BundleManager.init(context, env, loadType, appName, branch, onlyBasic, overwrite);
        }
    }

    public static JarvisWebviewBundleIdx getJarvisIdx() {
        return BundleIndexStore.getIndex();
    }

    /**
     * 本地离线包的响应
     *
     * @param name bundle 名称
     * @return 离线包对应的 WebResourceResponse
     */
    public static WebResourceResponse requireLocalH5Response(String name) {
        return H5BundleManager.interceptRequest(name);
    }

    /**
     * 实际的离线包信息
     *
     * @param name bundle 名称
     * @return 离线包信息
     */
    public static H5BundleInfo requireLocalH5BundleInfo(String name) {
        return H5BundleManager.getBundleInfo(name);
    }

    /**
     * 加载本地 H5 url
     *
     * @param name     名称
     * @param callback 回调
     */
    public static void requireEnableUrl(String name, LambdaCallback<H5Response> callback) {
        // Uses AUTO_PRESENT as the default load strategy.
        requireH5Url(callback, name, LoadStrategy.AUTO_PRESENT);
    }

    /**
     * 加载离线包
     * callback 会被切换到主线程回调
     */
    public static void requireH5Url(LambdaCallback<H5Response> callback, String name, LoadStrategy strategy) {
        if (TextUtils.isEmpty(name))
            throw new IllegalArgumentException("Jarvis Webview Bundle Manager：name 为空");
        if (null == callback)
            throw new IllegalArgumentException("Jarvis Webview Bundle Manager：callback 为空");

        ensureInitialized();
        // The wrapper reposts the result to the main looper, whatever thread loadOrDownload
        // reports from.
        H5BundleManager.loadOrDownload(new LambdaMainCallbackWrapper<H5Response>(callback), name, strategy);
    }

    /**
     * 获取 name 下的历史包，用来支持将某个 h5 回退到某个历史版本
     *
     * @param name     name
     * @param branch   env
     * @param callback 回调
     */
    public static void requireBundleHistory(String name, String branch, LambdaCallback<List<H5BundleHistory>> callback) {
        // An empty name or branch throws before any fetch starts. This method does not check
        // initialized.
        if (TextUtils.isEmpty(name))
            throw new IllegalArgumentException("name 不能为空");
        if (TextUtils.isEmpty(branch))
            throw new IllegalArgumentException("env 不能为空");
        H5BundleManager.fetchHistory(name, branch, new LambdaMainCallbackWrapper<List<H5BundleHistory>>(callback));
    }

    public static void refreshBundle(LambdaCallback<Boolean> callback) {
        // The callback is passed without a main-thread wrapper, so it runs on whatever thread
        // updateAsync reports from.
        if (!initialized) throw new IllegalArgumentException("未初始化");
        H5BundleManager.updateAsync(callback);
    }

    /**
     * 回退到历史
     *
     * @param history  history
     * @param callback 回调
     */
    public static void changeBundleVersion(H5BundleHistory history, LambdaCallback<HistoryBundleResponse> callback) {
        if (null == history) throw new IllegalArgumentException("history 不能为空");

        // The rollback result is delivered on the main thread.
        H5BundleManager.rollbackToHistory(history, new LambdaMainCallbackWrapper<HistoryBundleResponse>(callback));
    }

    /**
     * 将所有的 bundle 重置
     */
    public static void resetAllAssetBundle(LambdaCallback<Boolean> callback) {
        // Re-extracts bundles from assets. The Boolean result arrives on the main thread.
        H5BundleManager.unzipAssetsAsync(new LambdaMainCallbackWrapper<Boolean>(callback));
    }

    /**
     * Plain data holder returned by requireLocalH5BundleInfo.
     */
    public static class H5BundleInfo {
        public boolean enable;
        public String name;
        public String version;
        public String branch;
        public String env;         // debug release preview
        public String pathname;
        public String onlineUrl;
    }
}
