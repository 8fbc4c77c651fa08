/*
 * Receives push broadcasts, parses JSON message payloads with Gson, and reacts only to log-pull
 * requests from the cuckoo server. For such a request it caches the session id in SpManager and
 * then starts CuckooPushService with the original extras, so the service can read the message
 * again if needed. On Android O and later the start is a foreground-service start, which
 * CuckooPushService.onCreate answers by calling startForeground.
 */
package com.lanvitor.android.sdk.cuckoo.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanvitor.android.sdk.cuckoo.entity.PushLogBean;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;

public class CuckooPushReceiver extends BroadcastReceiver {

    private void startPushService(Context context, Intent intent) {
        Intent startIntent = new Intent(context, CuckooPushService.class);
        // The whole extras bundle is copied so the service sees the same message key the receiver
        // parsed.
        startIntent.putExtras(intent.getExtras());
        // From O on, a service started this way must call startForeground soon after starting,
        // which CuckooPushService.onCreate does on the same versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        Log.d("CuckooReceiverAction:", action);
        // Without extras there is no message to inspect, so nothing is started.
        if (bundle == null) {
            return;
        }
        String message = bundle.getString("cn.jpush.android.MESSAGE", "");
        Log.d("CuckooReceiverMessage:", message);
        // The brace check is a cheap filter before parsing, so a plain-text message such as
        // "hello" never reaches Gson.
        if (!TextUtils.isEmpty(message) && TextUtils.equals(action, "cn.jpush.android.intent.MESSAGE_RECEIVED") && message.startsWith("{") && message.endsWith("}")) { //消息体为非空json格式
            try {
                PushLogBean pushLogBean = new Gson().fromJson(message, PushLogBean.class);
                // TextUtils.equals accepts nulls, so a JSON object that lacks these fields simply
                // fails the match.
                if (TextUtils.equals(pushLogBean.getSystem(), "cuckoo-server") && TextUtils.equals(pushLogBean.getBusiness(), "cuckoo_pull_logs_from_terminal")) {
                    Log.d("CuckooReceiver:", "cuckoo日志回捞广播,缓存sessionId,开启上传服务");
                    // The session id is cached before the service starts, so the service finds it
                    // set and skips its own parse.
                    SpManager.getInstance().setSessionId(pushLogBean.getSessionId());
                    startPushService(context, intent);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Log.w("CuckooReceiver:", "推送消息不符合cuckoo日志回捞消息格式");
            }
        }
    }
}
