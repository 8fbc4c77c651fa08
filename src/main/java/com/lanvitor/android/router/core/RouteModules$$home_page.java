package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.matador.home.router.HomePageRouter;

import java.util.List;
import java.util.Map;

public class RouteModules$$home_page extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // Route "open" dispatches to HomePageRouter.openHomePage. Renaming the Java method means
        // updating this call, not the route string callers use.
        methodInfoList.add(new MethodInfo(
                this,
                HomePageRouter.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                HomePageRouter.openHomePage(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__")
                );
                return void.class;
            }
        });
    }


}
