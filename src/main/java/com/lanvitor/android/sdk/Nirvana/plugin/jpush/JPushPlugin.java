/*
 * Adapts the push plugin contract to JPushInterface. init sets up JPush and a default notification
 * builder; tag and alias calls forward to JPush with a sequence number. start and stop act only
 * when JPush's state differs and report through MessageSender as a PushCommand with plugin code
 * 3000. register and unregister send the JPush registration ID and the caller's ssoId to
 * PostRegisterInfoApi. Calls use the inherited context field, and JPushReceiver reads the
 * registration ID through the shared INSTANCE.
 */
package com.lanvitor.android.sdk.Nirvana.plugin.jpush;

import android.app.Application;
import android.app.Notification;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lanvitor.android.sdk.NirvanaPush.CallBack;
import com.lanvitor.android.sdk.NirvanaPush.MessageSender;
import com.lanvitor.android.sdk.NirvanaPush.PushCommand;
import com.lanvitor.android.sdk.NirvanaPush.PushParam;
import com.lanvitor.android.sdk.NirvanaPush.PushPlugin;
import com.lanvitor.android.sdk.NirvanaPush.network.NetworkCallback;
import com.lanvitor.android.sdk.NirvanaPush.network.PostRegisterInfoApi;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class JPushPlugin extends PushPlugin {
    public JPushPlugin() {
    }

    /**
     * Shared instance used by JPushReceiver; it is a public mutable static, so reassigning it
     * changes which plugin the receiver asks for the registration ID.
     */
    public static JPushPlugin INSTANCE = new JPushPlugin();

    public static JPushPlugin getINSTANCE() {
        return INSTANCE;
    }

    public final String TAG = "JpushPlugin";

    /**
     * A new Random per call gives a value from 0 to 99999; two calls can return the same number.
     */
    private int generateSequence() {
        Random random = new Random();
        return random.nextInt(100000);
    }

    @Override
    public int getPluginCode() {
        // Matches the plugin code put on the messages and commands built in JPushReceiver and in
        // startPush and stopPush.
        return 3000;
    }

    @Override
    public void addTag(String tag) {
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        // The single tag is wrapped in a set because the JPush call takes a set of tags.
        JPushInterface.addTags(context, generateSequence(), tags);
    }

    @Override
    public void deleteAlias(String alias) {
        // Uses the fixed sequence 2025, the same one setAlias uses.
        JPushInterface.deleteAlias(context, 2025);
    }

    @Override
    public void deleteTag(String tag) {
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        JPushInterface.deleteTags(context, generateSequence(), tags);

    }

    @Override
    public void init(Application application, PushParam param) {
        // super.init runs before JPush is set up.
        super.init(application, param);
        JPushInterface.init(application);
        // param is dereferenced here, so this method needs a non-null PushParam.
        JPushInterface.setDebugMode(param.isDebug());
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(application);
        builder.notificationDefaults = Notification.DEFAULT_LIGHTS;  // 使用默认指示灯
        builder.statusBarDrawable = application.getApplicationInfo().icon;  // 通知栏图标使用应用图标
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    @Override
    public void registerPush(String ssoId, final CallBack callBack) {
        // The registration ID is read when the request is built; callBack may be null, and each
        // result is forwarded only when it is set.
        PostRegisterInfoApi.register("jpush", getRegistrationID(), ssoId, new NetworkCallback() {
            @Override
            public void onFail(String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    @Override
    public void setAlias(String alias) {
        JPushInterface.setAlias(context, 2025, alias);
    }

    @Override
    public void startPush() {
        // Resumes only when JPush reports it stopped, so a call while already running sends no
        // command.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
            String token = JPushInterface.getRegistrationID(context);
            // Action 2021, plugin code 3000, result 200 and the current registration ID;
            // JPushReceiver uses the same action and plugin code for registration broadcasts.
            PushCommand command = new PushCommand(2021, 3000, 200, token, null, null);
            MessageSender.transmitCommandResult(context, command);
        }

    }

    @Override
    public void stopPush() {
        // Mirrors startPush: stops only if running, then reports action 2022 with no token.
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.stopPush(context);
            PushCommand command = new PushCommand(2022, 3000, 200, null, null, null);
            MessageSender.transmitCommandResult(context, command);
        }
    }

    @Override
    public void unregisterPush(String ssoId, final CallBack callBack) {
        // Same shape as registerPush but calls unregister.
        PostRegisterInfoApi.unregister("jpush", getRegistrationID(), ssoId, new NetworkCallback() {
            @Override
            public void onFail(String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }


    /**
     * Asks JPush on each call instead of caching the ID.
     */
    public String getRegistrationID() {
        return JPushInterface.getRegistrationID(context);
    }

}
