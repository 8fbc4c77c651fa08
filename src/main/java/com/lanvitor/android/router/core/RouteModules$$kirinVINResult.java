/*
 * Registers one route, "open", on VINResultActivity.VINResultRoute, which forwards the null-key
 * context, the router id and a map built by AllParamsCollector.collect from the incoming
 * parameters.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.camera.plugin.vin.VINResultActivity;

import java.util.List;
import java.util.Map;

import unnamed.AllParamsCollector;

public class RouteModules$$kirinVINResult extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                VINResultActivity.VINResultRoute.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("_AllParams_", Map.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // collect sees the map before this line sets "_AllParams_", and the put then
                // overwrites any caller value for that key, so VINResultRoute.open always gets the
                // collected map.
                methodParams.put("_AllParams_", AllParamsCollector.collect(methodParams));
                VINResultActivity.VINResultRoute.open(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (Map) methodParams.get("_AllParams_")
                );
                return void.class;
            }
        });
    }


}
