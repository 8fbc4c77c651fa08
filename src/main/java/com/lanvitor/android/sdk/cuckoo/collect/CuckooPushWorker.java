/*
 * JobIntentService version of CuckooPushService. It has the same session-id fallback and upload
 * condition, but the app-alive state is held in a static field. enqueueWork writes that field
 * after queuing the work, and onHandleWork later reads it on the job thread.
 */
package com.lanvitor.android.sdk.cuckoo.collect;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.cuckoo.entity.PushLogBean;
import com.lanvitor.android.sdk.cuckoo.utils.AppStatus;
import com.lanvitor.android.sdk.cuckoo.utils.PushLogUtil;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;

//开启后台服务推送数据
public class CuckooPushWorker extends JobIntentService {
    /**
     * JobIntentService requires every enqueue for this class to use the same job id.
     */
    public static final int JOB_ID = 1;

    /**
     * Static so that a value computed in enqueueWork is visible to the instance that later handles
     * the work.
     */
    public static boolean isAppAlive;

    public static void enqueueWork(Context context, Intent work) {
        Log.d("CuckooPushWorker:", "开启日志回捞服务...");
        // Queues the intent; onHandleWork runs later on a background thread.
        enqueueWork(context, CuckooPushWorker.class, JOB_ID, work);
        //获取app活跃状态
        isAppAlive = AppStatus.isAppAlive(context);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.d("CuckooPushWorker:", "日志回捞服务开始工作...");
        String message = intent.getExtras().getString("cn.jpush.android.MESSAGE", "");
        // sessionId 未缓存时，从推送消息中取出并缓存
        if (TextUtils.isEmpty(SpManager.getInstance().getSessionId()) && !TextUtils.isEmpty(message)) {
            PushLogBean pushLogBean = new Gson().fromJson(message, PushLogBean.class);
            SpManager.getInstance().setSessionId(pushLogBean.getSessionId());
        }
        // The flag is the one computed by the latest enqueueWork call, not by the call that queued
        // this intent.
        if (isAppAlive && !TextUtils.isEmpty(SpManager.getInstance().getSessionId())) {
            PushLogUtil.push();
        }
    }
}
