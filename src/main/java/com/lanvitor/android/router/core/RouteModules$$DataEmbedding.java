/*
 * Registers two routes that forward to static statistics calls on MobStat. Each entry is a
 * MethodInfo holding a route name, a declared return type and a parameter list, and its invoke
 * reads arguments from the param map by name, casts them and calls the static method. Neither
 * route reads a Context from the map.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$DataEmbedding extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // Route "open" is served by MobStat.onEvent, not by a method named open; "vals" is the
	    // only parameter here flagged true.
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.mobstat.lib.MobStat.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("typeId", String.class, false), new MethodInfo.ParamInfo("vals", String.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.android.sdk.mobstat.lib.MobStat.onEvent((String)param.get("typeId"), (String)param.get("vals"));
                // Returning void.class marks the call as finished with no value, matching the void
                // return type declared for this route.
                return void.class;
            }
        });
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.mobstat.lib.MobStat.class, false, void.class, "trackPage", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("pageID", String.class, false), new MethodInfo.ParamInfo("pageType", int.class, false), new MethodInfo.ParamInfo("pageAction", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// pageType is declared int.class but read back as Integer, since map values are
				// boxed; a value of another type throws ClassCastException at this cast.
				com.lanvitor.android.sdk.mobstat.lib.MobStat.onTrackPage((String)param.get("pageID"), (Integer)param.get("pageType"), (String)param.get("pageAction"));
                return void.class;
            }
        });
    }
}
