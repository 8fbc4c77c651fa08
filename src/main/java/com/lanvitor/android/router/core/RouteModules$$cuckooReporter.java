/*
 * Registers one route, "upload", which forwards a type code, message, screenshot path, force flag
 * and router id to CuckooReporter.notifyLogUpload. No context is read from the null key here,
 * since the call passes none.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.android.sdk.cuckoo.CuckooReporter;

import java.util.List;
import java.util.Map;

public class RouteModules$$cuckooReporter extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // The route is "upload" but the target method is notifyLogUpload, and __RouterId__ is
        // listed last to match its position in the call.
        methodInfoList.add(new MethodInfo(
                this,
                CuckooReporter.class,
                false,
                void.class,
                "upload",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("type", int.class, false),
                        new MethodInfo.ParamInfo("msg", String.class, true),
                        new MethodInfo.ParamInfo("screenshotFilePath", String.class, true),
                        new MethodInfo.ParamInfo("forceScreenshot", Boolean.class, true),
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The int.class entries arrive boxed in the map, so they are cast to Integer.
                CuckooReporter.notifyLogUpload(
                        (Integer) methodParams.get("type"),
                        (String) methodParams.get("msg"),
                        (String) methodParams.get("screenshotFilePath"),
                        (Boolean) methodParams.get("forceScreenshot"),
                        (Integer) methodParams.get("__RouterId__")
                );
                return void.class;
            }
        });
    }


}
