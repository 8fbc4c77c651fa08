/*
 * Adds one MethodInfo so the router can reach GPSBridgeRoute.bridge; when invoked, the entry
 * unpacks the call's argument map by key, forwards the values and gives back void.class as its
 * result.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.jarvis.webview.bridge.model.JarvisWebviewData;
import com.lanvitor.android.sdk.map.router.GPSBridgeRoute;

import java.util.List;
import java.util.Map;

/**
 * Registers the single route "bridge" on GPSBridgeRoute: the web container's GPSBridge, answered
 * with a fix from getGPS.
 */
public class RouteModules$$GPSBridge extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                GPSBridgeRoute.class,
                false,
                void.class,
                "bridge",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("tower", JarvisWebviewData.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The Context is stored under the null key, not under a name, and the
                // JarvisWebviewData sits under "tower"; a value of any other type fails its cast
                // here.
                GPSBridgeRoute.bridge(
                        (Context) methodParams.get(null),
                        (JarvisWebviewData) methodParams.get("tower")
                );
                return void.class;
            }
        });
    }


}
