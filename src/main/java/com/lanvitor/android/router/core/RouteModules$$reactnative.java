/*
 * Adds one MethodInfo whose invoke sets a component name and a props map on the RNManager from
 * getInstance, then starts its activity from the caller's Context.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

/**
 * Route "open" starts the RN module through RNManager; props is a JSON object text.
 */
public class RouteModules$$reactnative extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.naughty.RNManager.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("module", String.class, false), new MethodInfo.ParamInfo("props", String.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The calls chain, so the component name and props are set before startActivity;
				// props text that is not a JSON object makes fastjson's parseObject throw before
				// anything starts.
				com.lanvitor.android.sdk.naughty.RNManager.getInstance().setComponentName((String)param.get("module")).setProps(com.alibaba.fastjson.JSON.parseObject((String)param.get("props"), Map.class)).startActivity((android.content.Context)param.get(null));
                return void.class;
            }
        });
    }
}
