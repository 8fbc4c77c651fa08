/*
 * Registers two camera routes on CameraPluginCenter, "open" and "open.present", which differ only
 * in the static method they reach: startCamera or openPresent. Both first build the _AllParams_
 * argument from the whole incoming map. Both then pass the Context stored under the map's null
 * key, the router id and that collected map.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

import unnamed.AllParamsCollector;

public class RouteModules$$Kirin extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.camera.CameraPluginCenter.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("_AllParams_", java.util.Map.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The collected map replaces any _AllParams_ value the caller supplied, and it
				// must be stored before the next line reads that key back.
				param.put("_AllParams_", AllParamsCollector.collect(param));
				// The Context comes from the null key of the param map; anything else stored there
				// throws ClassCastException at the cast.
				com.lanvitor.android.sdk.camera.CameraPluginCenter.startCamera((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (java.util.Map)param.get("_AllParams_"));
                return void.class;
            }
        });
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.camera.CameraPluginCenter.class, false, void.class, "open.present", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("_AllParams_", java.util.Map.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The same collection step as the open route, and it must also come before the
				// call for the same reason.
				param.put("_AllParams_", AllParamsCollector.collect(param));
				com.lanvitor.android.sdk.camera.CameraPluginCenter.openPresent((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (java.util.Map)param.get("_AllParams_"));
                return void.class;
            }
        });
    }
}
