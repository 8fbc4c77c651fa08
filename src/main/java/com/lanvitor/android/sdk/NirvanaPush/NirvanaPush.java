/*
 * Static entry point for the push SDK that forwards each call to the PushImpl singleton or, for
 * interceptors, to HttpInterceptorHolder.INSTANCE. Builder keeps no state of its own: its chained
 * methods write straight into the same global objects, so a setting made through the Builder has
 * the same effect as the matching static method.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import android.app.Application;

import com.lanvitor.android.sdk.NirvanaPush.network.HttpInterceptorHolder;

import okhttp3.Interceptor;

/**
 * 推送 sdk 提供以下几个方面的能力：
 * <ul>
 * <li>管理推送插件化</li>
 * <li>管理 Alias（别名）</li>
 * <li>管理 Tag（标签）</li>
 * </ul>
 */
public final class NirvanaPush {

    /**
     * Each chaining method returns this; both init methods return void and so end a chain.
     */
    public static class Builder {

        /**
         * Passes a null PushParam to PushImpl.
         */
        public void init(Application application) {
            PushImpl.getINSTANCE().init(application, null);
        }
        public void init(Application application, PushParam param) {
            PushImpl.getINSTANCE().init(application, param);
        }

        /**
         * 注册推送插件
         *
         * @param plugin 插件
         */

        public Builder registerPlugin(IPushPlugin plugin) {

            // Takes effect at once on the shared PushImpl.
            PushImpl.getINSTANCE().registerPlugin(plugin);
            return this;
        }

        /**
         * 添加自定义的 interceptor ，添加网络请求的 interceptor
         * @param interceptor 自定义 interceptor
         * @return this Builder
         */
        public Builder addHttpInterceptor(Interceptor interceptor) {
            // Delegates to the static method, so the interceptor lands in the shared holder.
            NirvanaPush.addHttpInterceptor(interceptor);
            return this;
        }

        /**
         * 添加推送的总接收器
         * @param receiver 接收器
         * @return this Builder
         */
        public Builder addPushReceiver(IPushReceiver receiver) {
            NirvanaPush.addPushReceiver(receiver);
            return this;
        }

    }

    /**
     * Variant without a callback; PushImpl receives null.
     */
    public static void registerPush(String ssoId) {
        PushImpl.getINSTANCE().registerPush(ssoId, null);
    }

    public static void registerPush(String ssoId, CallBack callBack) {
        PushImpl.getINSTANCE().registerPush(ssoId, callBack);
    }

    /**
     * Same as the callback variant, passing null.
     */
    public static void unregisterPush(String ssoId) {
        PushImpl.getINSTANCE().unregisterPush(ssoId, null);
    }

    public static void unregisterPush(String ssoId, CallBack callBack) {
        PushImpl.getINSTANCE().unregisterPush(ssoId, callBack);
    }
    /**
     * 添加 Tag（标签）
     */
    public static void addTag(String tag) {
        PushImpl.getINSTANCE().addTag(tag);

    }

    /**
     * 修改 alias（别名）
     */
    public static void setAlias(String alias) {
        PushImpl.getINSTANCE().setAlias(alias);
    }

    /**
     * 开启推送
     */
    public static void startPush() {
        PushImpl.getINSTANCE().startPush();
    }

    /**
     * 停止推送
     */
    public static void stopPush() {
        PushImpl.getINSTANCE().stopPush();
    }

    /**
     * 删除 Tag（标签）
     */
    public static void deleteTag(String tag) {
        PushImpl.getINSTANCE().deleteTag(tag);
    }

    /**
     * 删除 Alias（别名）
     */
    public static void deleteAlias(String alias) {
        PushImpl.getINSTANCE().deleteAlias(alias);
    }

    public static void addHttpInterceptor(Interceptor interceptor) {
        HttpInterceptorHolder.INSTANCE.addInterceptor(interceptor);
    }

    /**
     * Receivers added here are the ones MessageSender reads from PushImpl for each event.
     */
    public static void addPushReceiver(IPushReceiver receiver) {
        PushImpl.getINSTANCE().addPushReceiver(receiver);
    }

}
