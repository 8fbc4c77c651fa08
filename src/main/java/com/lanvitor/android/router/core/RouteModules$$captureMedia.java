/*
 * Adds one MethodInfo that routes the name "open" on SCPickerRouter to its captureMedia method,
 * passing the Context, the router id and the picker limits read by key.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$captureMedia extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.media.SCPickerRouter.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("maxPicCount", Integer.class, true), new MethodInfo.ParamInfo("maxVideoNum", Integer.class, true), new MethodInfo.ParamInfo("type", String.class, true), new MethodInfo.ParamInfo("pickerType", String.class, true), new MethodInfo.ParamInfo("videoMaxDuration", Long.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// __RouterId__ is declared int.class but cast to Integer, because values in a Map
				// are objects and the int arrives boxed; an absent key for any limit reads as
				// null.
				com.lanvitor.android.sdk.media.SCPickerRouter.captureMedia((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (Integer)param.get("maxPicCount"), (Integer)param.get("maxVideoNum"), (String)param.get("type"), (String)param.get("pickerType"), (Long)param.get("videoMaxDuration"));
                return void.class;
            }
        });
    }
}
