/*
 * Registers two location routes on AmapRouter. "last" passes only the context and router id to
 * AmapRouter.last, while "open" also forwards interval, timeout, wait, accuracy and a permission
 * flag to AmapRouter.open. Both read the context from the null map key and return void.class.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.map.router.AmapRouter;

import java.util.List;
import java.util.Map;

public class RouteModules$$getGPS extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                AmapRouter.class,
                false,
                void.class,
                "last",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                AmapRouter.last(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__")
                );
                return void.class;
            }
        });
        // interval, timeout and wait are declared Long.class and accuracy Float.class, so a caller
        // must store exactly those boxed types, and an Integer or Double under these keys fails
        // the cast in invoke.
        methodInfoList.add(new MethodInfo(
                this,
                AmapRouter.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("interval", Long.class, true),
                        new MethodInfo.ParamInfo("timeout", Long.class, true),
                        new MethodInfo.ParamInfo("wait", Long.class, true),
                        new MethodInfo.ParamInfo("accuracy", Float.class, true),
                        new MethodInfo.ParamInfo("requestPermission", Boolean.class, true),
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The arguments follow the ParamInfo order, which puts __RouterId__ last so it
                // becomes the final argument to AmapRouter.open, and any missing key casts to
                // null.
                AmapRouter.open(
                        (Context) methodParams.get(null),
                        (Long) methodParams.get("interval"),
                        (Long) methodParams.get("timeout"),
                        (Long) methodParams.get("wait"),
                        (Float) methodParams.get("accuracy"),
                        (Boolean) methodParams.get("requestPermission"),
                        (Integer) methodParams.get("__RouterId__")
                );
                return void.class;
            }
        });
    }


}
