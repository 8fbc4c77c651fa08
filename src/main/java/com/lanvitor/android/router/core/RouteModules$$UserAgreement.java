/*
 * Registers five agreement routes on UserAgreementRouter, each taking only the Context stored
 * under the param map's null key and the __RouterId__ integer. Every route is declared void and
 * its invoke returns void.class. That includes getUpdatedVersion and getAgreedVersion, so nothing
 * those static methods produce comes back to the caller through invoke.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$UserAgreement extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // The route name matches the static method it calls, as it does for every route in this
	    // module.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.agreement.UserAgreementRouter.class, false, void.class, "checkAgreementWhenLogin", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.agreement.UserAgreementRouter.checkAgreementWhenLogin((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    // checkProtocol and markProtocol below have the same shape: Context plus router id, no
	    // further values.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.agreement.UserAgreementRouter.class, false, void.class, "checkProtocol", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.agreement.UserAgreementRouter.checkProtocol((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    holder.add(new MethodInfo(this, com.lanvitor.matador.agreement.UserAgreementRouter.class, false, void.class, "markProtocol", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.agreement.UserAgreementRouter.markProtocol((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    // Declared with void.class, so even this getter-style route yields only void.class from
	    // invoke.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.agreement.UserAgreementRouter.class, false, void.class, "getUpdatedVersion", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The call is a bare statement, so any value the static method returns is dropped
				// here.
				com.lanvitor.matador.agreement.UserAgreementRouter.getUpdatedVersion((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
	    holder.add(new MethodInfo(this, com.lanvitor.matador.agreement.UserAgreementRouter.class, false, void.class, "getAgreedVersion", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// As with getUpdatedVersion, no value flows back through invoke.
				com.lanvitor.matador.agreement.UserAgreementRouter.getAgreedVersion((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
    }
}
