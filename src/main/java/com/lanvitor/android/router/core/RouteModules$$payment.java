/*
 * Adds one MethodInfo for OrderPayment whose invoke reads the Context from the null key and every
 * other value by its name, then forwards all of them in a single call.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$payment extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // Route "open" calls OrderPayment.pay; every named param is optional and pay picks the screen from them.
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.wallet.utils.OrderPayment.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("amount", String.class, true), new MethodInfo.ParamInfo("desc", String.class, true), new MethodInfo.ParamInfo("detail", String.class, true), new MethodInfo.ParamInfo("businessCode", String.class, true), new MethodInfo.ParamInfo("paymentCode", String.class, true), new MethodInfo.ParamInfo("paymentType", String.class, true), new MethodInfo.ParamInfo("sign", String.class, true), new MethodInfo.ParamInfo("paymentNo", String.class, true), new MethodInfo.ParamInfo("rechargeType", String.class, true), new MethodInfo.ParamInfo("accountCode", String.class, true), new MethodInfo.ParamInfo("isFromH5", Boolean.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The twelve named values reach pay after the Context, in the same order as the
				// ParamInfo list. Each String is passed as given, and isFromH5 is a boxed Boolean,
				// so an absent key arrives as null rather than false.
				com.lanvitor.android.sdk.wallet.utils.OrderPayment.pay((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("amount"), (String)param.get("desc"), (String)param.get("detail"), (String)param.get("businessCode"), (String)param.get("paymentCode"), (String)param.get("paymentType"), (String)param.get("sign"), (String)param.get("paymentNo"), (String)param.get("rechargeType"), (String)param.get("accountCode"), (Boolean)param.get("isFromH5"));
                // void.class matches the void return type declared in this MethodInfo.
                return void.class;
            }
        });
    }
}
