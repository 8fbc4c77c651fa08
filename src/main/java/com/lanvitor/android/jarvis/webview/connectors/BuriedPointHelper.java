/*
 * Builds analytics event maps for bundle loading, navigation bars and pull-to-refresh, then sends
 * each through sendBuriedPoint. sendBuriedPoint adds shared platform fields, serializes the map
 * with GsonUtil and hands the JSON to the router call "DataEmbedding"/"open". Navigation
 * parameters given as arbitrary objects are first turned into Maps by a Gson round trip. They are
 * then re-serialized into a single "parameters" string. A failure in the router call is logged and
 * never reaches the caller.
 */
package com.lanvitor.android.jarvis.webview.connectors;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;
import com.lanvitor.android.jarvis.webview.util.JarvisCommonUtil;
import com.lanvitor.android.jarvis.webview.util.LogUtil;
import com.lanvitor.android.router.core.IntellijCall;

import java.util.HashMap;
import java.util.Map;

public class BuriedPointHelper {
    private static final String TAG = "BuriedPointHelper";


    public static void addBundleBuriedPoint(Context context, Long loadingTime, String bundleName, String userAgent, String loadingStatus) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("loadingTime", loadingTime);
        vals.put("bundleName", bundleName);
        vals.put("userAgent", userAgent);
        vals.put("loadingStatus", loadingStatus);
        sendBuriedPoint(context, "JARVIS_BUNDLE", vals);
    }

    public static void addNavBuriedPoint(Context context, String updateMode, Object params, String updateSource) {
        // The Gson round trip turns any object into a Map. Numbers come back as Double, so a field
        // of 3 is reported as 3.0 in the later "parameters" string.
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // A null params serializes to the text "null", which passes this check. fromJson then
        // yields a null map, sent as the "parameters" text "null".
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Map<String, Object> vals = gson.fromJson(json, Map.class);
        addNavigationBuriedPoint(context, updateMode, vals, updateSource);

    }

    public static void addPullRefreshBuriedPoint(Context context, Boolean refreshEnable, String refreshProtocol, String updateSource) {
        // The event is sent only when refreshEnable or refreshProtocol is present. With
        // refreshEnable null and an empty protocol, nothing is sent, since updateSource alone is
        // not enough.
        boolean isCanBuriedPoint = false;
        Map<String, Object> vals = new HashMap<>();
        if (null != refreshEnable) {
            vals.put("refreshEnable", refreshEnable);
            isCanBuriedPoint = true;
        }
        if (!TextUtils.isEmpty(refreshProtocol)) {
            vals.put("refreshProtocol", refreshProtocol);
            isCanBuriedPoint = true;
        }
        vals.put("updateSource", updateSource);

        if (isCanBuriedPoint) {
            sendBuriedPoint(context, "JARVIS_PULL_TO_REFRESH", vals);
        }
    }

    public static void addNavigationBuriedPoint(Context context, String updateMode, Map params, String updateSource) {
        Map<String, Object> vals = new HashMap<>();
        // updateMode is omitted when empty. The whole-params event from addNavBuriedPoint passes
        // null, so that event carries no updateMode.
        if (!TextUtils.isEmpty(updateMode)) vals.put("updateMode", updateMode);
        vals.put("navigationType", "JarvisSystem");
        vals.put("updateSource", updateSource);
        // params is stored as a JSON string, not a nested map, so in the final vals JSON it
        // appears as one escaped string value.
        vals.put("parameters", GsonUtil.getGson().toJson(params));
        vals.put("jarvisNavigationVersion", "1.0.23");
        sendBuriedPoint(context, "JARVIS_NAVIGATION", vals);
    }

    /**
     * Uses the same JSON round trip as addNavBuriedPoint, so numbers become Double and a null
     * object returns null.
     */
    public static Map convertToMap(Object object) {
        Gson gson = new Gson();
        String string = gson.toJson(object);
        Map vals = gson.fromJson(string, Map.class);
        return vals;
    }

    public static void addNavBuriedPoint(Context context, Map params, String updateSource) {
        if (null == params) {
            return;
        }
        // One event covers the whole params, then one more is sent per present mode. For example,
        // params holding centerMode and tailMode produce three events: no mode, "center" and
        // "right". leadMode maps to "left".
        addNavigationBuriedPoint(context, null, params, updateSource);
        if (null != params.get("centerMode")) {
            addNavigationBuriedPoint(context, "center", convertToMap(params.get("centerMode")), updateSource);
        }
        if (null != params.get("leadMode")) {
            addNavigationBuriedPoint(context, "left", convertToMap(params.get("leadMode")), updateSource);
        }
        if (null != params.get("tailMode")) {
            addNavigationBuriedPoint(context, "right", convertToMap(params.get("tailMode")), updateSource);
        }
    }

    /**
     * Send data embedding.
     *
     * @param context context
     */
    public static void sendBuriedPoint(final Context context, final String typeID, Map<String, Object> values) {
        // Writes into the caller's map, overwriting any same-named keys. An unmodifiable map makes
        // this throw before the try block is reached.
        values.put("platform", "Android");
        values.put("jarvisPlatform", "H5");
        values.put("jarvisVersion", "1.0");
        // Uses the application context. appName is added only when non-empty.
        String appName = JarvisCommonUtil.getAppName(context.getApplicationContext());
        if (!TextUtils.isEmpty(appName)) {
            values.put("appName", appName);
        }
        String vals = GsonUtil.getGson().toJson(values);
        // Any exception from the router call is caught and only its message is logged. The caller
        // gets no signal of failure.
        try {
            IntellijCall.create("DataEmbedding", "open")
                    .put("typeId", typeID)
                    .put("vals", vals)
                    .call(context);
        } catch (Exception e) {
            LogUtil.instance().e(TAG, e.getMessage());
        }
    }

    /**
     * Takes the same arguments as sendBuriedPoint but discards them, sending nothing.
     */
    public static void noopBuriedPoint(Context context, String typeID, Map values) {
        // noop
    }

}
