/*
 * Registers one route, "open", that calls UserLogout.open with the Context from the param map's
 * null key and the __RouterId__ integer, returning void.class.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$UserLogout extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // Only the router id is declared; no isManual flag is passed, unlike the logoutAccount
	    // route on UserInfoRouter.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.UserLogout.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.UserLogout.open((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
    }
}
