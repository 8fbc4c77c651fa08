/*
 * Registers a "pay" route that forwards four values to PaymentRouter.toPay in this order: the
 * Context from the param map's null key, the __RouterId__ integer, a channelName string and a data
 * string.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$PaymentBridge extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // The route name is "pay" but the static method invoked is toPay; invoke passes both
	    // strings through without reading them.
	    holder.add(new MethodInfo(this, com.lanvitor.matador.payment.PaymentRouter.class, false, void.class, "pay", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("channelName", String.class, false), new MethodInfo.ParamInfo("data", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.matador.payment.PaymentRouter.toPay((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("channelName"), (String)param.get("data"));
                return void.class;
            }
        });
    }
}
