/*
 * Contract for one push channel. init receives the Application and a PushParam, and registerPush
 * and unregisterPush report through a CallBack. The remaining methods manage tags and the alias
 * and start or stop delivery.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import android.app.Application;
import android.content.Context;

/**
 * 推送插件：一个推送通道（如极光 3000）
 */
public interface IPushPlugin {

    Context getContext();

    void init(Application app, PushParam param);

    /**
     * 插件 code，标在该插件产生的消息和指令上
     */
    int getPluginCode();

    void registerPush(String account, CallBack callBack);

    void unregisterPush(String account, CallBack callBack);

    void addTag(String tag);

    void deleteTag(String tag);

    void setAlias(String alias);

    void deleteAlias(String alias);

    void startPush();

    void stopPush();
}
