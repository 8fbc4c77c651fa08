/*
 * Builds analytics events and sends them through IntellijCall. The config overload turns a
 * NavigationConfig into JSON under "parameters" and passes it to the map overload. The map
 * overload adds fixed platform fields and the app label, turns the whole map into JSON and passes
 * it with the type id to a "DataEmbedding"/"open" call.
 */
package com.lanvitor.android.jarvis.webview.navigation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.webview.navigation.parser.model.NavigationConfig;
import com.lanvitor.android.router.core.IntellijCall;

import java.util.HashMap;
import java.util.Map;

public class BuriedPointHelper {

    public static final String JARVIS_NAVIGATION = "JARVIS_NAVIGATION";

    public static void addBuriedPoint(@NonNull Context context, NavigationConfig config) {
        // A null config sends no event.
        if (config == null) return;
        Gson gson = new Gson();
        String parameters = gson.toJson(config);
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("parameters", parameters);
        addBuriedPoint(context, JARVIS_NAVIGATION, infoMap);
    }

    @Nullable
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Only a resource label can be read here: an app whose label has no resource id ends
            // up in the catch block, so getAppName returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void addBuriedPoint(@NonNull Context context, String typeId, Map<String, String> infoMap) {
        Gson gson = new Gson();
        // These writes go into the caller's map, so they overwrite same-named caller entries and
        // stay in the map after the call.
        infoMap.put("platform", "Android");
        infoMap.put("jarvisPlatform", "H5");
        infoMap.put("jarvisNavigationVersion", "1.0.28");
        infoMap.put("navigationType", "JarvisSystem");
        infoMap.put("updateSource", "DEFINE_FILE");

        String appName = getAppName(context.getApplicationContext());
        // A null or empty label leaves "appName" out of the event.
        if (!TextUtils.isEmpty(appName)) {
            infoMap.put("appName", appName);
        }

        String vals = gson.toJson(infoMap);
        // Failures of the call are printed and swallowed, so sending never throws to the caller.
        try {
            IntellijCall.create("DataEmbedding", "open")
                    .put("typeId", typeId)
                    .put("vals", vals)
                    .call(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
