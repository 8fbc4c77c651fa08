// Stand-in for the JPush client (cn.jpush.android.api, not served): only the members the app calls.
// A device-side channel: init gives the device its registration id, and a thread fetches what the stand-in
// server (host jpush.example) sends to it. Both reach the app as the real client's broadcasts to the
// app's receiver (cn.jpush.android.intent.*, category = package); a notification is shown and its
// click broadcasts NOTIFICATION_OPENED.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String SERVER = "http://jpush.example/jpush/messages?registration_id=";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context context;
    private static BasicPushNotificationBuilder notificationBuilder;
    private static Thread receiverThread;

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context c) {
        context = c.getApplicationContext();
        if (getRegistrationID(context).isEmpty()) {
            // one id per device and app, as the real server gives on reinstall
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String id = Long.toHexString(UUID.nameUUIDFromBytes((context.getPackageName() + device).getBytes()).getMostSignificantBits());
            prefs(context).edit().putString("registration_id", id).commit();
            Bundle extras = new Bundle();
            extras.putString("cn.jpush.android.REGISTRATION_ID", id);
            broadcast(context, "cn.jpush.android.intent.REGISTRATION", extras);
        }
        if (receiverThread == null) {
            receiverThread = new Thread(JPushInterface::receive, "jpush-stub");
            receiverThread.setDaemon(true);
            receiverThread.start();
        }
    }

    /**
     * This does nothing in the stub; in the JPush SDK it turns the SDK's debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static String getRegistrationID(Context c) {
        return prefs(c).getString("registration_id", "");
    }

    public static boolean isPushStopped(Context c) {
        return prefs(c).getBoolean("stopped", false);
    }

    public static void stopPush(Context c) {
        prefs(c).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context c) {
        prefs(c).edit().putBoolean("stopped", false).commit();
    }

    /**
     * Alias and tag calls here only change local preferences and ignore sequence. The JPush SDK
     * sends them to its server and reports each result, tagged with sequence, to the app's
     * JPushMessageReceiver.
     */
    public static void setAlias(Context c, int sequence, String alias) {
        prefs(c).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context c, int sequence) {
        prefs(c).edit().remove("alias").apply();
    }

    public static void addTags(Context c, int sequence, Set<String> tags) {
        Set<String> all = new HashSet<>(prefs(c).getStringSet("tags", new HashSet<String>()));
        all.addAll(tags);
        prefs(c).edit().putStringSet("tags", all).apply();
    }

    public static void deleteTags(Context c, int sequence, Set<String> tags) {
        Set<String> all = new HashSet<>(prefs(c).getStringSet("tags", new HashSet<String>()));
        all.removeAll(tags);
        prefs(c).edit().putStringSet("tags", all).apply();
    }

    /** The connection: fetches the messages the server holds for this device and delivers them. */
    private static void receive() {
        while (true) {
            Context c = context;
            try {
                String id = getRegistrationID(c);
                if (!id.isEmpty() && !isPushStopped(c)) {
                    HttpURLConnection http = (HttpURLConnection) new URL(SERVER + URLEncoder.encode(id, "UTF-8")).openConnection();
                    try (InputStream in = http.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        JSONArray messages = new JSONArray(out.toString("UTF-8"));
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject message = messages.getJSONObject(i);
                            MAIN.post(() -> deliver(c, message));
                        }
                    }
                }
            } catch (Exception e) {
                // server not reachable yet: try again
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void deliver(Context c, JSONObject message) {
        Bundle extras = new Bundle();
        String msgId = message.optString("msg_id");
        extras.putString("cn.jpush.android.MSG_ID", msgId);
        extras.putString("cn.jpush.android.EXTRA", message.optJSONObject("extras") == null ? "{}" : message.optJSONObject("extras").toString());
        extras.putString("cn.jpush.android.CONTENT_TYPE", message.optString("content_type", null));
        String title = message.optString("title", null);
        String content = message.optString("content", null);
        if ("message".equals(message.optString("type"))) {
            extras.putString("cn.jpush.android.TITLE", title);
            extras.putString("cn.jpush.android.MESSAGE", content);
            broadcast(c, "cn.jpush.android.intent.MESSAGE_RECEIVED", extras);
            return;
        }
        int notificationId = msgId.hashCode();
        extras.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        extras.putString("cn.jpush.android.ALERT", content);
        extras.putInt("cn.jpush.android.NOTIFICATION_ID", notificationId);
        Intent opened = intent(c, "cn.jpush.android.intent.NOTIFICATION_OPENED", extras);
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        BasicPushNotificationBuilder style = notificationBuilder != null ? notificationBuilder : new BasicPushNotificationBuilder(c);
        Notification notification = new Notification.Builder(c, "jpush")
                .setSmallIcon(style.statusBarDrawable != 0 ? style.statusBarDrawable : android.R.drawable.stat_notify_chat)
                .setDefaults(style.notificationDefaults)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(c, notificationId, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(notificationId, notification);
        broadcast(c, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras);
    }

    private static Intent intent(Context c, String action, Bundle extras) {
        return new Intent(action).addCategory(c.getPackageName()).setPackage(c.getPackageName()).putExtras(extras);
    }

    private static void broadcast(Context c, String action, Bundle extras) {
        Intent intent = intent(c, action, extras);
        MAIN.post(() -> c.sendBroadcast(intent));
    }
}
