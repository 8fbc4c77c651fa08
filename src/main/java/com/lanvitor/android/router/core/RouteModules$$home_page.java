/*
 * Registers one route, "open", which forwards the null-key context, the router id, a fromBrowser
 * flag, two URL strings and a needNav integer to HomePageRouter.openHomePage.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.matador.home.router.HomePageRouter;

import java.util.List;
import java.util.Map;

public class RouteModules$$home_page extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // Each ParamInfo name is a key that invoke reads, and the route name "open" maps to
        // openHomePage rather than to a method named open.
        methodInfoList.add(new MethodInfo(
                this,
                HomePageRouter.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("fromBrowser", Boolean.class, true),
                        new MethodInfo.ParamInfo("h5Url", String.class, true),
                        new MethodInfo.ParamInfo("bundleH5Url", String.class, true),
                        new MethodInfo.ParamInfo("needNav", Integer.class, true)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // needNav is declared and cast as Integer, not Boolean, so callers send a number,
                // while fromBrowser must be a Boolean or the cast throws a ClassCastException.
                HomePageRouter.openHomePage(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (Boolean) methodParams.get("fromBrowser"),
                        (String) methodParams.get("h5Url"),
                        (String) methodParams.get("bundleH5Url"),
                        (Integer) methodParams.get("needNav")
                );
                return void.class;
            }
        });
    }


}
