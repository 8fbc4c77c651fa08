/*
 * Adds one MethodInfo so the router can reach H5ShareRoute.shareParam, forwarding the caller's
 * Activity and the "tower" data from the argument map and giving back void.class.
 */
package com.lanvitor.android.router.core;

import android.app.Activity;

import com.lanvitor.android.jarvis.webview.bridge.model.JarvisWebviewData;
import com.lanvitor.android.sdk.pureshare.open.H5ShareRoute;

import java.util.List;
import java.util.Map;

/**
 * Registers the single route "shareParam" on H5ShareRoute: the page's share content shown on the
 * web container's share panel.
 */
public class RouteModules$$H5ShareBridge extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                H5ShareRoute.class,
                false,
                void.class,
                "shareParam",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("tower", JarvisWebviewData.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The value under the null key is cast to Activity, not Context, so a call made
                // with a non-Activity Context throws ClassCastException before shareParam runs.
                H5ShareRoute.shareParam(
                        (Activity) methodParams.get(null),
                        (JarvisWebviewData) methodParams.get("tower")
                );
                return void.class;
            }
        });
    }


}
