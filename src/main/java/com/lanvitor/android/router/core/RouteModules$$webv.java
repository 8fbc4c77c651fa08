/*
 * Adds one MethodInfo under the route name "open" that starts the webview activity through
 * JarvisActivityPage.openJarvisWebviewActivity, using values from the call's argument map.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$webv extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // Every page parameter is optional; the Context and router id come with every call.
	    holder.add(new MethodInfo(this, com.lanvitor.android.jarvis.webview.connectors.initiator.JarvisWebviewInitiator.JarvisActivityPage.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("url", String.class, true), new MethodInfo.ParamInfo("nav", java.util.HashMap.class, true), new MethodInfo.ParamInfo("data", Map.class, true), new MethodInfo.ParamInfo("popGesture", Boolean.class, true), new MethodInfo.ParamInfo("bundleName", String.class, true), new MethodInfo.ParamInfo("refreshEnable", Boolean.class, true), new MethodInfo.ParamInfo("refreshProtocol", String.class, true), new MethodInfo.ParamInfo("autoPlay", Boolean.class, true), new MethodInfo.ParamInfo("notificationNames", List.class, true), new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// Each argument comes from a key lookup, so the ParamInfo array does not set the
				// call order: __RouterId__ is listed last there but passed second here. A missing
				// page setting is passed on as null, and nav fails its cast unless it is a
				// HashMap.
				com.lanvitor.android.jarvis.webview.connectors.initiator.JarvisWebviewInitiator.JarvisActivityPage.openJarvisWebviewActivity((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("url"), (java.util.HashMap)param.get("nav"), (Map)param.get("data"), (Boolean)param.get("popGesture"), (String)param.get("bundleName"), (Boolean)param.get("refreshEnable"), (String)param.get("refreshProtocol"), (Boolean)param.get("autoPlay"), (List<String>)param.get("notificationNames"));
                return void.class;
            }
        });
    }
}
