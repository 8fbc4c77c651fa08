/*
 * Registers one route, "open", on VINResultRoute. It first gathers the whole param map through
 * AllParamsCollector into _AllParams_. It then calls VINResultRoute.open with the Context from the
 * null key, the router id and that collected map.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

import unnamed.AllParamsCollector;

public class RouteModules$$MatadorKirinVINResult extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.add(new MethodInfo(this, com.lanvitor.matador.kirin.KirinVinResultActivity.VINResultRoute.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("_AllParams_", java.util.Map.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// This must run before the call below, which reads _AllParams_ back; any value the
				// caller stored under that key is overwritten.
				param.put("_AllParams_", AllParamsCollector.collect(param));
				com.lanvitor.matador.kirin.KirinVinResultActivity.VINResultRoute.open((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (java.util.Map)param.get("_AllParams_"));
                return void.class;
            }
        });
    }
}
