/*
 * Maps two login page routes onto LoginRouter static methods whose names differ from the route
 * names: openMsgPage calls goInoutMsgCode and openBindPhonePage calls goBinPhoneCode. Both take
 * the Context from the param map's null key and the __RouterId__ integer.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$LoginRouter extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // phone is passed as the third argument to goInoutMsgCode.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.login.router.LoginRouter.class, false, void.class, "openMsgPage", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("phone", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.login.router.LoginRouter.goInoutMsgCode((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("phone"));
                return void.class;
            }
        });
	    // Only the router id is declared; this route passes no phone number.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.login.router.LoginRouter.class, false, void.class, "openBindPhonePage", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.login.router.LoginRouter.goBinPhoneCode((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
    }
}
