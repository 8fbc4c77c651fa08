package com.lanvitor.android.sdk.map.router;

import android.content.Context;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.webview.bridge.model.JarvisWebviewData;
import com.lanvitor.android.jarvis.webview.bridge.model.ResultGPSItem;
import com.lanvitor.android.router.core.IntellijCall;

/**
 * Target of the web container's route GPSBridge/bridge: one fix through getGPS/open, answered to
 * the page with the fields getGPS gives (a failure carries its locationType and no position).
 */
public class GPSBridgeRoute {

    public static void bridge(Context context, final JarvisWebviewData<Void, ResultGPSItem> tower) {
        IntellijCall.create("getGPS", "open").call(context, result -> {
            Gson gson = new Gson();
            tower.callBack.callBack(gson.fromJson(gson.toJson(result), ResultGPSItem.class));
        });
    }
}
