/*
 * Dispatches push events to the IPushReceiver list held by PushImpl, on the main thread and only
 * in the app's main process. Each transmit method checks the process, then calls receivers
 * directly if already on the main thread or posts the loop to MAIN_HANDLER otherwise. Message
 * paths also play an optional sound named in the extra JSON and report the event through
 * PostRegisterInfoApi.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.android.sdk.NirvanaPush.network.PostRegisterInfoApi;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送器，用于派发消息
 */
public final class MessageSender {

    /**
     * Bound to the main looper when the class loads; every off-main-thread dispatch is posted
     * here.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Looper.myLooper() is null on threads without a looper, so those count as not main.
     */
    public static boolean isInMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName(Context context) {

        int pid = android.os.Process.myPid();

        // Stays empty when the ActivityManager or its process list is unavailable or no entry has
        // this pid.
        String processName = "";

        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager != null) {

            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();

            if (processes != null) {

                for (ActivityManager.RunningAppProcessInfo process : processes) {

                    if (process.pid == pid) {

                        processName = process.processName;

                    }

                }

            }

        }

        return processName;
    }

    /**
     * 判断是否为主进程
     */

    public static boolean isMainProcess(Context context) {

        // The main process carries the package name; an empty name from getCurrentProcessName
        // makes this false, so the transmit methods return early.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * 转发指令执行结果
     */
    public static void transmitCommandResult(final Context context, final PushCommand command) {
        if (!isMainProcess(context)) {
            Log.e("test", "is not MainProcess");
            return;
        }
        // On the main thread receivers run synchronously before this method returns.
        if (isInMainThread()) {
            List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();

            for (IPushReceiver pushReceiver : pushReceivers) {
                pushReceiver.onCommandResult(context, command);
            }
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The receiver list is read when the posted task runs, so receivers added
                    // after posting still get the command.
                    List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();
                    for (IPushReceiver pushReceiver : pushReceivers) {
                        pushReceiver.onCommandResult(context, command);
                    }
                }
            });
        }
    }

    /**
     * 转发通知点击事件
     *
     * @param registrationId      注册 id
     */
    public static void transmitNotificationClicked(final Context context, final NotificationMessage notificationMessage, String registrationId) {
        if (!isMainProcess(context)) {
            Log.e("test", "is not MainProcess");
            return;
        }
        if (isInMainThread()) {
            List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();
            for (IPushReceiver pushReceiver : pushReceivers) {
                pushReceiver.onNotificationClicked(context, notificationMessage);
            }
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();
                    for (IPushReceiver pushReceiver : pushReceivers) {
                        pushReceiver.onNotificationClicked(context, notificationMessage);
                    }

                }
            });
        }
        // Runs on the calling thread at once, so with a posted dispatch the report can go out
        // before receivers see the click; true marks it as a click.
        handleReport(notificationMessage, registrationId, true);
    }


    /**
     * 处理接受到的通知
     *
     * @param notificationMessage 消息体
     * @param registrationId      注册 id
     */
    public static void transmitNotificationMessage(final Context context, final NotificationMessage notificationMessage, String registrationId) {
        if (!isMainProcess(context)) {
            Log.e("test", "is not MainProcess");
            return;
        }
        if (isInMainThread()) {
            List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();
            for (IPushReceiver pushReceiver : pushReceivers) {
                pushReceiver.onReceiveNotification(context, notificationMessage);
            }
            // The sound plays only after every receiver has been called.
            handleReceiveVoice(context, notificationMessage);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();
                    for (IPushReceiver pushReceiver : pushReceivers) {
                        pushReceiver.onReceiveNotification(context, notificationMessage);
                    }
                    handleReceiveVoice(context, notificationMessage);

                }
            });
        }
        // Reported as received (false) whichever thread dispatched.
        handleReport(notificationMessage, registrationId, false);
    }

    /**
     * 处理接受到的透传信息
     *
     * @param registrationId      注册 id
     * @param useCustomSound      是否使用自定义声音
     */
    public static void transmitPassThroughMessage(final Context context, final NotificationMessage message, String registrationId, boolean useCustomSound) {
        if (!isMainProcess(context)) {
            Log.e("test", "is not MainProcess");
            return;
        }
        if (isInMainThread()) {
            List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();
            for (IPushReceiver pushReceiver : pushReceivers) {
                pushReceiver.onMessageReceived(context, message);
            }
            handleReceiveVoice(context, message);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    List<IPushReceiver> pushReceivers = PushImpl.getINSTANCE().getPushReceiver();
                    for (IPushReceiver pushReceiver : pushReceivers) {
                        pushReceiver.onMessageReceived(context, message);
                    }
                    handleReceiveVoice(context, message);
                }
            });
        }
        // A pass-through message is reported as received, not clicked.
        handleReport(message, registrationId, false);
    }

    /**
     * Plays a raw resource named by the "sound" key of the extra JSON. Example:
     * {"sound":"Ding.caf"} becomes "ding" and is looked up as a raw resource; "Ding.CAF" fails the
     * case-sensitive suffix test and plays nothing.
     */
    public static void handleReceiveVoice(Context context, NotificationMessage message) {
        String extraMessage = message.getExtraMessage();
        String voiceFileName = "";
        // A null or empty extra means no sound.
        if (!TextUtils.isEmpty(extraMessage)) {
            try {
                JSONObject extraObj = new JSONObject(extraMessage);
                voiceFileName = extraObj.optString("sound", "");
                if (!TextUtils.isEmpty(voiceFileName) && voiceFileName.endsWith(".caf")) {
                    // replace removes every ".caf" occurrence, not only the suffix.
                    String resName = voiceFileName.toLowerCase(Locale.US).replace(".caf", "");
                    int resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
                    // getIdentifier returns 0 when no raw resource has that name, and nothing is
                    // played.
                    if (resId != 0) {
                        SoundUtil.loadAndPlay(context, resId);
                    }
                }
            } catch (JSONException e) {
                // Extra text that is not a JSON object ends here with no sound.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param isClicked      是否上报用户点击
     */
    public static void handleReport(NotificationMessage message, String registrationId, boolean isClicked) {
        // Plugin code 3001 reports as "gpush"; every other code, including 3000 from JPush,
        // reports as "jpush". message must be non-null.
        String pushPlugin = message.getPluginCode() == 3001 ? "gpush" : "jpush";
        // No callback is passed, so the report's outcome is not observed here.
        PostRegisterInfoApi.reportPush(pushPlugin, message.getMsgId(), registrationId, isClicked, null);
    }
}
