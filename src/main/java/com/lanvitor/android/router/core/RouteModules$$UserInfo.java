/*
 * Registers five account routes on UserInfoRouter: get, logoutAccount, loginAccount, getToken and
 * getAccountInfo. Each reads the Context from the param map's null key and the __RouterId__
 * integer. logoutAccount and loginAccount also take an isManual Boolean, and loginAccount also
 * takes a UserInfo object. All five are declared void and return void.class, so getter-style
 * routes such as getToken return no value through invoke.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$UserInfo extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // The route name "get" matches the static UserInfoRouter.get it calls.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.user.UserInfoRouter.class, false, void.class, "get", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.user.UserInfoRouter.get((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    // isManual is declared as the boxed Boolean.class rather than boolean, and it is flagged
	    // true.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.user.UserInfoRouter.class, false, void.class, "logoutAccount", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("isManual", Boolean.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The Boolean is passed exactly as read, so a missing isManual key yields null
				// here.
				com.lanvitor.matador.user.UserInfoRouter.logoutAccount((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (Boolean)param.get("isManual"));
                return void.class;
            }
        });
	    // The declared parameter order matches the call: router id, isManual, then userInfo.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.user.UserInfoRouter.class, false, void.class, "loginAccount", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("isManual", Boolean.class, true), new MethodInfo.ParamInfo("userInfo", com.lanvitor.matador.user.UserInfo.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// userInfo is passed as the object found in the map; a value of any other type
				// throws ClassCastException at this cast.
				com.lanvitor.matador.user.UserInfoRouter.loginAccount((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (Boolean)param.get("isManual"), (com.lanvitor.matador.user.UserInfo)param.get("userInfo"));
                return void.class;
            }
        });
	    holder.add(new MethodInfo(this, com.lanvitor.matador.user.UserInfoRouter.class, false, void.class, "getToken", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// invoke returns void.class below, so any token the static call produces is not
				// handed back here.
				com.lanvitor.matador.user.UserInfoRouter.getToken((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    holder.add(new MethodInfo(this, com.lanvitor.matador.user.UserInfoRouter.class, false, void.class, "getAccountInfo", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// As with getToken, whatever getAccountInfo produces does not reach the caller
				// through invoke.
				com.lanvitor.matador.user.UserInfoRouter.getAccountInfo((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
    }
}
