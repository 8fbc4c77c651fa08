/*
 * Registers one router method, "open", whose invoke pulls the caller's context and the named
 * values out of the parameter map and forwards them to WeChatRouter.WeChatMiniProgram.open.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.matador.login.wechat.WeChatRouter;

import java.util.List;
import java.util.Map;

public class RouteModules$$WeChatMiniProgram extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // Each ParamInfo name is the same key that invoke reads, so renaming one means renaming
        // the other, or the lookup yields null.
        methodInfoList.add(new MethodInfo(
                this,
                WeChatRouter.WeChatMiniProgram.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("userName", String.class, true),
                        new MethodInfo.ParamInfo("path", String.class, true),
                        new MethodInfo.ParamInfo("miniprogramType", Integer.class, true)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The context comes from the null map key, and every other argument is cast from
                // its named entry.
                WeChatRouter.WeChatMiniProgram.open(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (String) methodParams.get("userName"),
                        (String) methodParams.get("path"),
                        (Integer) methodParams.get("miniprogramType")
                );
                return void.class;
            }
        });
    }


}
