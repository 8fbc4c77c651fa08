/*
 * Registers two keyboard routes on KeyboardInitiator. "open" forwards the context, router id and a
 * type string to openKeyboard, and "hide" passes only the context to hideKeyboard. Both take the
 * context from the null map key and return void.class.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.keyboard.KeyboardInitiator;

import java.util.List;
import java.util.Map;

public class RouteModules$$callKeyboard extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                KeyboardInitiator.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("type", String.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The route is named "open" while the call goes to openKeyboard, and the router id
                // is read as Integer because the map stores it boxed even though its ParamInfo
                // says int.class.
                KeyboardInitiator.openKeyboard(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (String) methodParams.get("type")
                );
                return void.class;
            }
        });
        // An empty ParamInfo array declares no named inputs for this route.
        methodInfoList.add(new MethodInfo(
                this,
                KeyboardInitiator.class,
                false,
                void.class,
                "hide",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // "hide" reads no named values and hides the keyboard with only the context.
                KeyboardInitiator.hideKeyboard(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
    }


}
