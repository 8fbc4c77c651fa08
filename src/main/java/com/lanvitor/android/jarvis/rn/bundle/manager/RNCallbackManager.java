/*
 * Process-wide hub that holds one callback manager each for update checks, downloads and native
 * routing, and posts every notification to the main thread. The Runnables capture the final
 * parameters on the calling thread, but the ready flag is read only when the Runnable runs, not
 * when notify is called. Check callbacks are cleared after each check result and download
 * callbacks after each finish, so both are one-shot per operation. Router callbacks stay
 * registered.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager;

import android.os.Handler;
import android.os.Looper;

import com.lanvitor.android.jarvis.rn.bundle.manager.callback.CheckUpdateCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.DoUpdateCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.NativeRouterCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.RNCheckCallbackManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.RNDoCallbackManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.callback.RNRouterCallbackManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;

import java.util.List;

public class RNCallbackManager {

    public RNCheckCallbackManager checkManager = new RNCheckCallbackManager();
    public RNDoCallbackManager doManager = new RNDoCallbackManager();
    public RNRouterCallbackManager routerManager = new RNRouterCallbackManager();

    /**
     * Eagerly created singleton, so BundleManager and every caller of getInstance share this
     * instance and its three managers.
     */
    public static RNCallbackManager instance = new RNCallbackManager();

    public static RNCallbackManager getInstance() {
        return instance;
    }

    /**
     * Passed as isReady into check, progress and finish notifications; it starts false and changes
     * only through setReady.
     */
    public boolean ready = false;

    // 所有回调都投递到主线程执行
    public Handler handler = new Handler(Looper.getMainLooper());

    public boolean isReady() {
        return ready;
    }
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 下载状态是否为失败
     */
    public boolean isUpdateFailed() {
        return doManager.isUpdateFailed();
    }

    /**
     * 设置下载状态
     */
    public void setUpdateStatus(String targetStatus) {
        doManager.setUpdateStatus(targetStatus);
    }

    /**
     * 在主线程通知检查结果
     */
    public void notifyCheckResult(final boolean isNeedUpdate,
                                 final String updateMessage,
                                 final int totalUpdateSize,
                                 final List<RNBundle> targetBundles) {

        // The check callbacks run before clearCallbacks inside the same Runnable, so each
        // registered callback gets exactly this one result and never sees a later check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkManager.notifyCheckResult(
                        isNeedUpdate,
                        updateMessage,
                        isReady(),
                        totalUpdateSize,
                        targetBundles
                );
                checkManager.clearCallbacks();
            }
        });
    }

    public void notifyUpdateProgress(final int current, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Progress leaves the list intact, so the same callbacks hear every step; for
                // example current 3 and total 10 reach them unchanged.
                doManager.notifyUpdateProgress(isReady(), current, total);
            }
        });
    }

    /**
     * 在主线程通知下载完成
     */
    public void notifyDoFinished()  {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // notifyFinished may rewrite an empty status to unknownFailed before the callbacks
                // run, and the clear that follows ends this download's registrations.
                doManager.notifyFinished(isReady());
                doManager.clearCallbacks();
            }
        });
    }

    public void notifyRouterComplete()  {
        handler.post(new Runnable() {
            @Override
            public void run() {
                routerManager.onComplete();
            }
        });
    }

    public void notifyRouterData(final String name, final String data)  {
        handler.post(new Runnable() {
            @Override
            public void run() {
                routerManager.handleData(name, data);
            }
        });
    }

    /**
     * 注册检查 app 模块更新的回调
     */
    public void registerCheckCallback(CheckUpdateCallback callback) {
        checkManager.registerCallback(callback);
    }

    /**
     * 注册下载 app 模块资源的回调
     */
    public void registerDoCallback(DoUpdateCallback callback) {
        doManager.registerCallback(callback);
    }

    /**
     * 注册原生路由回调
     */
    public void registerRouterCallback(NativeRouterCallback callback) {
        routerManager.registerCallback(callback);
    }

}
