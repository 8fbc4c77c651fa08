/*
 * Keeps one process-wide registry of push plugins and push receivers, and passes every push
 * operation to each registered plugin in registration order. Callers register plugins, call init
 * once with the Application, then drive tags, aliases, start/stop and register/unregister. Every
 * plugin-facing method must run on the main thread, or checkInMainThread throws. registerPush and
 * unregisterPush wrap the caller's callback in a counter that reports once, after every plugin has
 * answered.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商集合实现类
 */
public final class PushImpl {

    /**
     * Set by the first init call; once it holds a non-null value, a second init throws.
     */
    public Application application;

    /**
     * Plugins in registration order. Every broadcast method iterates this list, so a plugin
     * registered after init never receives init.
     */
    public List<IPushPlugin> plugins = new ArrayList<>();

    /**
     * Filled by addPushReceiver and returned by getPushReceiver as this same list object.
     */
    public List<IPushReceiver> pushReceivers = new ArrayList<>();

    public static PushImpl getINSTANCE() {
        return INSTANCE;
    }

    public static final PushImpl INSTANCE = new PushImpl();

    /**
     * Throws IllegalArgumentException when called off the main thread; each plugin-facing method
     * calls this first.
     */
    private void checkInMainThread() {
        if (!isInMainThread()) {
            throw new IllegalArgumentException("please operation in main thread");
        }
    }

    private boolean isInMainThread() {

        // The current thread's looper equals the main looper only on the main thread; a background
        // thread without a looper gets null from myLooper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Null receivers are ignored. Unlike the plugin methods, this has no main-thread check.
     */
    public void addPushReceiver(IPushReceiver receiver) {
        if (receiver != null) {
            pushReceivers.add(receiver);
        }
    }

    public void addTag(String tag) {
        checkInMainThread();
        for (IPushPlugin plugin : plugins) {
            plugin.addTag(tag);
        }
    }

    public void deleteAlias(final String alias) {
        checkInMainThread();
        for (IPushPlugin plugin : plugins) {
            plugin.deleteAlias(alias);
        }
    }

    public void deleteTag(String tag) {
        checkInMainThread();
        for (IPushPlugin plugin : plugins) {
            plugin.deleteTag(tag);
        }
    }

    public List<IPushReceiver> getPushReceiver() {
        return pushReceivers;
    }


    public void init(Application application, PushParam param) {
        checkInMainThread();

        // This guard trips only after a non-null application has been stored.
        if (this.application != null) {
            throw new IllegalArgumentException("please not init twice");
        }
        this.application = application;
        // A null param is replaced by a default-built one, so every plugin gets a non-null
        // PushParam with isDebug false.
        if (param == null) {
            param = new PushParam.Builder().build();
        }
        for (IPushPlugin plugin : plugins) {
            plugin.init(application, param);
        }
    }

    public void registerPlugin(IPushPlugin plugin) {
        checkInMainThread();
        if (plugin != null) {
            plugins.add(plugin);
        }
    }

    public void registerPush(String account, final CallBack callBack) {
        checkInMainThread();
        final int[] callBackNum = {0};
        final int[] successNum = {0};
        final String[] failMsg = {""};
        // The wrapper counts answers against plugins.size(), read at each callback. Example with
        // two plugins where the first fails with A: failMsg becomes a newline followed by A. The
        // second then succeeds, bringing callBackNum to 2 with successNum 1, so onFail receives
        // that text. With no plugins nothing is called and the callback never fires; a null
        // callback is passed to the plugins as null.
        CallBack realCallback = callBack != null ? new CallBack() {
            @Override
            public void onSuccess() {
                ++callBackNum[0];
                ++successNum[0];
                if (callBackNum[0] == plugins.size()) {
                    if (successNum[0] == plugins.size()) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail(failMsg[0]);
                    }

                }
            }

            @Override
            public void onFail(String errMsg) {
                failMsg[0] += "\n" + errMsg;
                ++callBackNum[0];
                // A failure that is the last answer reports here. A failure followed by successes
                // is reported from onSuccess instead.
                if (callBackNum[0] == plugins.size()) {
                    callBack.onFail(failMsg[0]);
                }
            }
        } : null;
        for (IPushPlugin plugin : plugins) {
            plugin.registerPush(account, realCallback);
        }
    }

    public void setAlias(final String alias) {
        checkInMainThread();
        for (IPushPlugin plugin : plugins) {
            plugin.setAlias(alias);
        }
    }

    public void startPush() {
        checkInMainThread();
        for (IPushPlugin plugin : plugins) {
            plugin.startPush();
        }
    }

    public void stopPush() {
        checkInMainThread();
        for (IPushPlugin plugin : plugins) {
            plugin.stopPush();
        }
    }


    /**
     * Same answer-counting wrapper as registerPush, applied to unregisterPush on each plugin.
     */
    public void unregisterPush(String uid, final CallBack callBack) {
        checkInMainThread();

        final int[] callBackNum = {0};
        final int[] successNum = {0};
        final String[] failMsg = {""};
        CallBack realCallBack = callBack != null ? new CallBack() {
            @Override
            public void onSuccess() {
                ++callBackNum[0];
                ++successNum[0];
                if (callBackNum[0] == plugins.size()) {
                    if (successNum[0] == plugins.size()) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail(failMsg[0]);
                    }

                }
            }

            @Override
            public void onFail(String errMsg) {
                failMsg[0] += "\n" + errMsg;
                ++callBackNum[0];
                if (callBackNum[0] == plugins.size()) {
                    callBack.onFail(failMsg[0]);
                }
            }
        } : null;
        for (IPushPlugin plugin : plugins) {
            plugin.unregisterPush(uid, realCallBack);
        }
    }

}
