/*
 * Exposes four LoginModeToggle operations as routes. Each receives the Context stored under the
 * map's null key, the __RouterId__ integer and at most one extra string. Three are declared void
 * and return void.class. loadLoginMode is declared to return String, and its invoke hands the
 * static method's result straight back to the caller.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$LoginModeToggle extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // prepareLogin takes nothing but the Context and the router id.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.login.LoginModeToggle.class, false, void.class, "prepareLogin", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.login.LoginModeToggle.prepareLogin((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    // loginAction is forwarded unchanged as the third argument to openPage.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.login.LoginModeToggle.class, false, void.class, "openPage", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("loginAction", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.login.LoginModeToggle.openPage((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("loginAction"));
                return void.class;
            }
        });
	    // loginMode is forwarded unchanged; the matching read route is loadLoginMode below.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.login.LoginModeToggle.class, false, void.class, "saveLoginMode", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("loginMode", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.login.LoginModeToggle.saveLoginMode((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("loginMode"));
                return void.class;
            }
        });
	    // Declared with String.class as the return type, so the dispatcher receives the mode
	    // string rather than void.class.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.login.LoginModeToggle.class, false, String.class, "loadLoginMode", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The static method's return value is passed through as is, so a null from
				// loadLoginMode reaches the caller as null.
				return com.lanvitor.matador.login.LoginModeToggle.loadLoginMode((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
            }
        });
    }
}
