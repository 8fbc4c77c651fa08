/*
 * Registers eight WeChat login and binding routes on WeChatRouter. Each reads the Context from the
 * param map's null key and the __RouterId__ integer, then passes any further named values in the
 * order declared. Route names match the static method names except checkBindMsg, which calls
 * getMsgCode with an extra msgCode argument. All routes are declared void and return void.class.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$WeChat extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // code is forwarded as the third argument to weChatLogin.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "weChatLogin", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("code", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.weChatLogin((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("code"));
                return void.class;
            }
        });
	    // This getMsgCode call takes only phone after the router id.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "getMsgCode", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("phone", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.getMsgCode((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("phone"));
                return void.class;
            }
        });
	    // This route makes a four-argument call to getMsgCode, passing phone then msgCode; no
	    // method named checkBindMsg is called.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "checkBindMsg", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("phone", String.class, false), new MethodInfo.ParamInfo("msgCode", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.getMsgCode((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("phone"), (String)param.get("msgCode"));
                return void.class;
            }
        });
	    // phone and token go to loginDirect in that order.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "loginDirect", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("phone", String.class, false), new MethodInfo.ParamInfo("token", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.loginDirect((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("phone"), (String)param.get("token"));
                return void.class;
            }
        });
	    // Declared void, so anything needBindWxAfterPhoneLogin returns is not passed back through
	    // invoke.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "needBindWxAfterPhoneLogin", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.needBindWxAfterPhoneLogin((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    // finallyCallBackCode is declared int.class and read back as Integer, since map values are
	    // boxed.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "weChatAuth", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("finallyCallBackCode", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.weChatAuth((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (Integer)param.get("finallyCallBackCode"));
                return void.class;
            }
        });
	    // Declares both code, as weChatLogin does, and finallyCallBackCode, as weChatAuth does,
	    // and passes them in that order.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "bindWxAfterPhoneLogin", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("code", String.class, false), new MethodInfo.ParamInfo("finallyCallBackCode", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.bindWxAfterPhoneLogin((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("code"), (Integer)param.get("finallyCallBackCode"));
                return void.class;
            }
        });
	    // token is forwarded unchanged to saveSsoToken.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.router.WeChatRouter.class, false, void.class, "saveSsoToken", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("token", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.router.WeChatRouter.saveSsoToken((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("token"));
                return void.class;
            }
        });
    }
}
