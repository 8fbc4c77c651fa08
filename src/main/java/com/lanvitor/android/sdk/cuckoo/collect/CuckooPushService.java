/*
 * IntentService that uploads pulled logs on its worker thread. onCreate creates a notification
 * channel and enters the foreground on O and later, matching the receiver's startForegroundService
 * call. onHandleIntent records whether the app is alive and fills in a missing session id from the
 * message. It then calls PushLogUtil.push only when the app is alive and a session id exists.
 * onDestroy leaves the foreground once the queued intents are done.
 */
package com.lanvitor.android.sdk.cuckoo.collect;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.cuckoo.entity.PushLogBean;
import com.lanvitor.android.sdk.cuckoo.utils.AppStatus;
import com.lanvitor.android.sdk.cuckoo.utils.PushLogUtil;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;

public class CuckooPushService extends IntentService {
    /**
     * Recomputed for every handled intent; it holds the result for the most recent one.
     */
    public boolean isAppAlive;

    public CuckooPushService() {
        super("CuckooPushService");
        Log.d("CuckooPushService:", "开启日志回捞服务...");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("CuckooPushService:", "开启前台服务...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not fail, so repeating this on every
            // service creation is harmless.
            NotificationChannel channel = new NotificationChannel("com.lanvitor.cuckoo", "cuckoo pull", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, "com.lanvitor.cuckoo").build();
            // This must run within the system's time limit after startForegroundService, or the
            // system treats the service as failing to start.
            startForeground(2, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CuckooPushService:", "日志回捞服务结束...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // true also removes the notification posted in onCreate.
            stopForeground(true);
        }
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        Log.d("CuckooPushService:", "日志回捞服务开始工作...");
        //获取app活跃状态
        isAppAlive = AppStatus.isAppAlive(getApplicationContext());
        String message = intent.getExtras().getString("cn.jpush.android.MESSAGE", "");
        // sessionId 未缓存时，从推送消息中取出并缓存
        if (TextUtils.isEmpty(SpManager.getInstance().getSessionId()) && !TextUtils.isEmpty(message)) {
            PushLogBean pushLogBean = new Gson().fromJson(message, PushLogBean.class);
            SpManager.getInstance().setSessionId(pushLogBean.getSessionId());
        }
        // Both conditions are needed: with the app not alive, or with no session id, nothing is
        // uploaded.
        if (isAppAlive && !TextUtils.isEmpty(SpManager.getInstance().getSessionId())) {
            PushLogUtil.push();
        }
    }
}
