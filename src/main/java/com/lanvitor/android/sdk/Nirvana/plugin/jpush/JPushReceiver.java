/*
 * Receives JPush broadcasts and forwards them to MessageSender by intent action. A registration
 * broadcast becomes a PushCommand result. Message, notification and opened broadcasts become a
 * NotificationMessage built by ofMessage and go to the pass-through, notification or click path,
 * with the registration ID from JPushPlugin.INSTANCE. Other actions are only logged.
 */
package com.lanvitor.android.sdk.Nirvana.plugin.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.android.sdk.NirvanaPush.MessageSender;
import com.lanvitor.android.sdk.NirvanaPush.NotificationMessage;
import com.lanvitor.android.sdk.NirvanaPush.PushCommand;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Fetched on the first broadcast and reused for later ones on the same receiver instance.
     */
    public NotificationManager nm;
    public static final String TAG = "JPushReceiver";


    /**
     * Copies JPush bundle extras into a NotificationMessage tagged with plugin code 3000; missing
     * string keys leave null fields.
     */
    private NotificationMessage ofMessage(Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String alert = bundle.getString("cn.jpush.android.ALERT");
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        String custom = bundle.getString("cn.jpush.android.MESSAGE");
        // getInt returns 0 when the key is absent.
        int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        String extraContentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        // The message ID is taken from the extra string by ExtraModel.
        String msgId = ExtraModel.getExtraMsgId(extra);
        NotificationMessage message = new NotificationMessage(3000);
        message.setTitle(title);
        message.setContent(alert);
        // setExtraMessage also fills protocol when the extra is a JSON object.
        message.setExtraMessage(extra);
        message.setMsgId(msgId);
        message.setCustomMessage(custom);
        message.setNotificationId(notificationId);
        message.setContentType(extraContentType);
        return message;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        // An empty Bundle stands in for missing extras so the lookups below return null or 0
        // instead of failing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            // Result 400 when the registration ID is null or empty, 200 otherwise; action 2021 and
            // plugin code 3000 match JPushPlugin.startPush.
            PushCommand command = new PushCommand(2021, 3000, TextUtils.isEmpty(registrationId) ? 400 : 200,
                    registrationId, null, null);
            MessageSender.transmitCommandResult(context, command);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            /** 透传消息 */
            MessageSender.transmitPassThroughMessage(context, ofMessage(bundle), JPushPlugin.getINSTANCE().getRegistrationID(), true);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            /** 通知消息 */
            MessageSender.transmitNotificationMessage(context, ofMessage(bundle), JPushPlugin.getINSTANCE().getRegistrationID());

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            /** 通知点击 */
            MessageSender.transmitNotificationClicked(context, ofMessage(bundle), JPushPlugin.getINSTANCE().getRegistrationID());

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
