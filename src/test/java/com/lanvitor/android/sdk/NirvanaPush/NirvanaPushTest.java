/*
 * Robolectric tests of the NirvanaPush SDK with the JPushPlugin channel; the static helpers here
 * also serve TestPushActivityTest. initPush sets up the account and config and resets the SDK's
 * shared singleton. It then registers one receiver that logs every callback into EVENTS and waits
 * for the first event. register and registerDevice sign the device in or out and wait for the
 * callback, await drives the main looper while polling, and requested searches the requests
 * StubServer recorded for a matching form. Tests cover startup, registration and unregistration,
 * an HTTP failure, notification display with click reporting, and message sounds.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvitor.android.nirvana.plugin.test_push.network.TestServiceAccessor;
import com.lanvitor.android.sdk.Nirvana.plugin.jpush.JPushPlugin;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.msgcenter.MsgCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class NirvanaPushTest {

    /** What the app's push receiver was told, in order. */
    public static final List<String> EVENTS = new ArrayList<>();

    /** Starts push as BaseConfig.initSdk and initPush do, for user u1. */
    public static void initPush() throws Exception {
        // StubServer is started first, before the SDK is configured or sends anything.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The account is supplied lazily: the Authorization interceptor reads its token through
        // Sdk.getLazyPattern for each request, so calling Sdk.init again swaps the account, as the
        // sign-out test does.
        Sdk.init(app, BuildType.PROD, () -> new AccountInfo("u1", "token-1", "shop", "13800000000"));
        SCConfig.setup(app, new SCConfig.ConfigAdapter() {
            @Override
            public SCConfig.BuildType getBuildType() {
                return SCConfig.BuildType.RELEASE;
            }

            @Override
            public SCConfig.AppType getAppType() {
                return SCConfig.AppType.DFC;
            }
        });
        // the push SDK's singletons outlive each test's Application
        PushImpl.INSTANCE.application = null;
        PushImpl.INSTANCE.plugins.clear();
        PushImpl.INSTANCE.pushReceivers.clear();
        // EVENTS is static, so it is cleared to hold only this run's callbacks.
        EVENTS.clear();
        new NirvanaPush.Builder()
                .registerPlugin(JPushPlugin.getINSTANCE())
                .addPushReceiver(new IPushReceiver() {
                    @Override
                    public void onMessageReceived(Context context, NotificationMessage message) {
                        EVENTS.add("message " + message.getMsgId() + " " + message.getCustomMessage());
                    }

                    @Override
                    public void onReceiveNotification(Context context, NotificationMessage message) {
                        EVENTS.add("notification " + message.getMsgId() + " " + message.getTitle() + " " + message.getContent());
                    }

                    @Override
                    public void onNotificationClicked(Context context, NotificationMessage message) {
                        EVENTS.add("clicked " + message.getMsgId());
                    }

                    @Override
                    public void onCommandResult(Context context, PushCommand command) {
                        EVENTS.add("command " + command.getAction() + " " + command.getResultCode() + " " + command.getToken());
                    }
                })
                .addHttpInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "NewToken token=" + Sdk.getLazyPattern().getAccountInfo().getToken()).build()))
                .init(app);
        // The startup test expects MsgCenter's base URL to come from this host-map entry.
        String url = SCConfig.with().getHostMap().get("msgCenter");
        if (!TextUtils.isEmpty(url)) {
            MsgCenter.setCustomUrl(url);
        }
        // Init counts as done once the receiver gets its first event, which the startup test
        // expects to be the registration command result.
        await(() -> !EVENTS.isEmpty());
    }

    /** Signs u1's device in as UserInfoManger.loginAccount does, and waits for the answer. */
    public static void registerDevice() throws Exception {
        List<String> result = register(true);
        assertEquals(Collections.singletonList("ok"), result);
    }

    /**
     * true signs the device in and false signs it out, both for appId matador-prod. The list gets
     * "ok" or "fail:" plus the message, and callers assert it holds exactly one entry.
     */
    static List<String> register(boolean register) throws Exception {
        List<String> result = new ArrayList<>();
        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onFail(String errMsg) {
                result.add("fail:" + errMsg);
            }
        };
        if (register) {
            NirvanaPush.registerPush("matador-prod", callBack);
        } else {
            NirvanaPush.unregisterPush("matador-prod", callBack);
        }
        await(() -> !result.isEmpty());
        return result;
    }

    /** Lets the main looper run until done (network answers and broadcasts come through it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 25 ms sleep followed by a looper idle, about five seconds in
        // all; the idle delivers answers posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test with an AssertionError.
        assertTrue(done.getAsBoolean());
    }

    /** Whether the app sent path to host with a form holding these name, value pairs. */
    public static boolean requested(String path, String host, String... pairs) {
        // A copy of the recorded requests is walked; the first one with matching path and host
        // whose form holds every pair returns true.
        for (StubServer.Request request : new ArrayList<>(StubServer.REQUESTS)) {
            if (request.path.equals(path) && host.equals(request.host)) {
                try {
                    Map<String, String> form = StubServer.parseQuery(request.bodyText());
                    boolean all = true;
                    // pairs alternate name and value. For example, ("clicked", "false") needs form
                    // field clicked to equal false, and a field absent from the form fails because
                    // equals(null) is false.
                    for (int i = 0; i < pairs.length; i += 2) {
                        all &= pairs[i + 1].equals(form.get(pairs[i]));
                    }
                    if (all) {
                        return true;
                    }
                } catch (java.io.IOException e) {
                    // A body that cannot be read fails the test instead of counting as no match.
                    throw new AssertionError(e);
                }
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        initPush();
    }

    @Test
    public void initStartsTheChannelAndItsRegistrationIdReachesTheReceivers() {
        String token = JPushPlugin.getINSTANCE().getRegistrationID();
        assertFalse(token.isEmpty());
        // Init yields exactly one event: the command result with action 2021, code 200 and the
        // registration id.
        assertEquals(Collections.singletonList("command 2021 200 " + token), EVENTS);
        assertEquals("https://msgcenter.example/", MsgCenter.getBaseUrlSelector().select());
    }

    @Test
    public void signedInUsersTokenIsRegisteredAndUnregisteredAtTheMessageCentre() throws Exception {
        registerDevice();
        assertTrue(requested("/push/register", "msgcenter.example", "channelType", "jpush",
                "pushToken", JPushPlugin.getINSTANCE().getRegistrationID(), "appId", "matador-prod", "account", "u1", "env", "prod"));

        // signing out (UserInfoManger.logoutAccount) clears the account, then unregisters the device
        Sdk.init(RuntimeEnvironment.getApplication(), BuildType.PROD, () -> new AccountInfo("", "", "", ""));
        assertEquals(Collections.singletonList("ok"), register(false));
        // a device no longer registered: the centre's message reaches the caller
        assertEquals(Collections.singletonList("fail:\ndevice not registered"), register(false));
    }

    @Test
    public void registrationAnsweredWithAnHttpErrorFails() throws Exception {
        // Without this route the stub answers 404, which reaches onFail as its message. ROUTES is
        // shared, so finally puts the handler back even if the assertion fails.
        StubServer.Handler handler = StubServer.ROUTES.remove("/push/register");
        try {
            assertEquals(Collections.singletonList("fail:\nHTTP 404 Not Found"), register(true));
        } finally {
            StubServer.ROUTES.put("/push/register", handler);
        }
    }

    @Test
    public void notificationReachesTheReceiversAndItsClickIsReported() throws Exception {
        registerDevice();
        // The test service pushes title and body to u1 and answers with a report id, which is the
        // message id the channel then delivers.
        String msgId = TestServiceAccessor.getTestService().testPush("matador", "u1", "body", "title", false)
                .execute().body().getData().get(0).getReportId();

        await(() -> EVENTS.contains("notification " + msgId + " title body"));
        String token = JPushPlugin.getINSTANCE().getRegistrationID();
        await(() -> requested("/push/report", "push-center.prod.example", "msgId", msgId, "registrationId", token, "clicked", "false"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the first posted notification's content intent acts as a tap: the receivers log
        // clicked, and a clicked-true report follows.
        notification.contentIntent.send();
        await(() -> EVENTS.contains("clicked " + msgId));
        await(() -> requested("/push/report", "push-center.prod.example", "msgId", msgId, "clicked", "true"));
    }

    @Test
    public void messageNamingASoundPlaysTheRawResourceOfThatName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries the action, category and extras of a received pass-through
        // message. Its extra JSON names msgId m1 and sound Ding.caf, and the test expects raw
        // resource ding to be played.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "hi")
                .putExtra("cn.jpush.android.EXTRA", "{\"msgId\":\"m1\",\"sound\":\"Ding.caf\"}"));
        await(() -> EVENTS.contains("message m1 hi"));
        int ding = app.getResources().getIdentifier("ding", "raw", app.getPackageName());
        // The load of ding is marked complete on the shadowed pool before checking that it was
        // played.
        shadowOf(SoundUtil.sSoundPool).notifyResourceLoaded(ding, true);
        assertTrue(shadowOf(SoundUtil.sSoundPool).wasResourcePlayed(ding));
    }
}
