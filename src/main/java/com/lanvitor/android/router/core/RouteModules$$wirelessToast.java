/*
 * Adds one MethodInfo routing "open" on SCToast to its open method, which receives the Context,
 * the icon and text strings, a duration and a qrcodeText flag.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$wirelessToast extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.widget.toast.SCToast.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("icon", String.class, true), new MethodInfo.ParamInfo("text", String.class, true), new MethodInfo.ParamInfo("duration", int.class, false), new MethodInfo.ParamInfo("qrcodeText", boolean.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// duration and qrcodeText are declared as primitives but read as Integer and
				// Boolean, because the map stores them boxed.
				com.lanvitor.android.sdk.widget.toast.SCToast.open((android.content.Context)param.get(null), (String)param.get("icon"), (String)param.get("text"), (Integer)param.get("duration"), (Boolean)param.get("qrcodeText"));
                return void.class;
            }
        });
    }
}
