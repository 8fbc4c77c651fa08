/*
 * Registers an "open" route that calls CheckPayPassword.checkPassword with the Context from the
 * param map's null key and a toUrl string.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$SCCPayPasswordCheck extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // No router id is declared for this route; toUrl is its only named parameter.
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.wallet.utils.CheckPayPassword.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("toUrl", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.android.sdk.wallet.utils.CheckPayPassword.checkPassword((android.content.Context)param.get(null), (String)param.get("toUrl"));
                return void.class;
            }
        });
    }
}
