/*
 * Registers one route, "open", for DefaultCameraResultRouter.DrivingLicenseResult. Its invoke
 * bundles the parameter map through AllParamsCollector.collect and passes the bundle, with the
 * null-key context and router id, to DrivingLicenseResult.open.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.camera.plugin.result.DefaultCameraResultRouter;

import java.util.List;
import java.util.Map;

import unnamed.AllParamsCollector;

public class RouteModules$$kiriDrivingLicenseResult extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                DefaultCameraResultRouter.DrivingLicenseResult.class,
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
                // This put writes into the caller's own map and has to come before the read of
                // "_AllParams_" below, or the call would get whatever the caller stored under that
                // key, or null.
                methodParams.put("_AllParams_", AllParamsCollector.collect(methodParams));
                DefaultCameraResultRouter.DrivingLicenseResult.open(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (Map) methodParams.get("_AllParams_")
                );
                return void.class;
            }
        });
    }


}
