/*
 * Registers one route, "open", that calls PageControllerRouter.open with the Context from the
 * param map's null key and a target string.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$PageController extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // Unlike most routes in this package it declares no __RouterId__ parameter, only target,
	    // which is flagged true.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.PageControllerRouter.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("target", String.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.PageControllerRouter.open((android.content.Context)param.get(null), (String)param.get("target"));
                return void.class;
            }
        });
    }
}
