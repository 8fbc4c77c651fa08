package com.lanvitor.android.sdk.NirvanaPush;

import android.content.Context;

/**
 * 推送的接收器，由 MessageSender 在主线程回调
 */
public interface IPushReceiver {

    /**
     * 透传消息
     */
    void onMessageReceived(Context context, NotificationMessage message);

    /**
     * 收到通知
     */
    void onReceiveNotification(Context context, NotificationMessage message);

    /**
     * 通知被点击
     */
    void onNotificationClicked(Context context, NotificationMessage message);

    /**
     * 指令执行结果（如注册得到 token）
     */
    void onCommandResult(Context context, PushCommand command);
}
