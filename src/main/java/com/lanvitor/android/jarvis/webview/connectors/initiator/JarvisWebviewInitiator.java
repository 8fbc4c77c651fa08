/*
 * Builds an Intent for JarvisWebviewActivity from the page options and starts it, using the keys
 * in JarvisActivityPage that the activity reads back in initFromIntent. The router id travels in
 * the Intent so that the activity can drop the router callback when it is finally destroyed.
 */
package com.lanvitor.android.jarvis.webview.connectors.initiator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jarvis WebView主动端
 */
public final class JarvisWebviewInitiator {

    /**
     * These extra keys are shared with JarvisWebviewActivity, so renaming one here breaks the read
     * on that side unless it is renamed there too.
     */
    public static class JarvisActivityPage {
        public static final String URL = "url";
        public static final String NAV = "nav";
        public static final String NOTIFICATION = "notificationNames";
        public static final String BUNDLE_NAME = "bundleName";
        public static final String DATA = "data";
        public static final String H5_POP_GESTURE_RECOGNIZER = "h5PopGestureRecognizer";
        public static final String REFRESH_ENABLE = "refreshEnable";
        public static final String REFRESH_PROTOCOL = "refreshProtocol";
        public static final String AUTO_PLAY = "autoPlay";

        // routerId: 由Router分发，在WebPage的销毁时需使用这个Id移除router返回回调
        public static void openJarvisWebviewActivity(Context context, int routerId, String url, HashMap nav, Map data, Boolean h5PopGestureRecognizer, String bundle, Boolean refreshEnable, String refreshProtocol, Boolean autoPlay, List<String> notificationNames) {
            Intent intent = new Intent(context, JarvisWebviewActivity.class);
            intent.putExtra(URL, url);

            intent.putExtra(NAV, nav);

            intent.putExtra(BUNDLE_NAME, bundle);

            intent.putExtra(H5_POP_GESTURE_RECOGNIZER, h5PopGestureRecognizer);

            intent.putExtra(REFRESH_ENABLE, refreshEnable);
            intent.putExtra(REFRESH_PROTOCOL, refreshProtocol);

            intent.putExtra(AUTO_PLAY, autoPlay);

            // A null list is skipped rather than stored, so the activity then gets null from
            // getStringArrayListExtra. The list is copied into an ArrayList because the Intent API
            // accepts only ArrayList.
            if (notificationNames != null) {
                intent.putStringArrayListExtra(NOTIFICATION, new ArrayList<>(notificationNames));
            }
            if (data != null) {
                // The data map travels as a JSON string under the "Tower_"-prefixed key, so its
                // values must be serializable by Gson.
                intent.putExtra("Tower_" + DATA, GsonUtil.getGson().toJson(data));
            }
            intent.putExtra("__RouterId__", routerId);

            // An Activity context gets the result back in its own onActivityResult with request
            // code 32767. Any other context needs FLAG_ACTIVITY_NEW_TASK to start an activity and
            // gets no result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 32767);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
