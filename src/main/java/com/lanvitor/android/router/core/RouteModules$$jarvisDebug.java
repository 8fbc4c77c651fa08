/*
 * Registers one route, "open", with no named parameters, which passes the context stored under the
 * null map key to JarvisDebugTool.open and returns void.class.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.jarvis.debug.tool.JarvisDebugTool;

import java.util.List;
import java.util.Map;

public class RouteModules$$jarvisDebug extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                JarvisDebugTool.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // Only the context is read, so any named values a caller sends are ignored.
                JarvisDebugTool.open(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
    }


}
