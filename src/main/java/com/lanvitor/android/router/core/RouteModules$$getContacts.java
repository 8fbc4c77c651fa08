/*
 * Adds one MethodInfo that routes "open" on ContactUtils to getContacts, passing only the Context
 * from the null key and the boxed router id, and gives back void.class.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$getContacts extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.widget.router.contact.ContactUtils.class, false, void.class, "open", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.android.sdk.widget.router.contact.ContactUtils.getContacts((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
    }
}
