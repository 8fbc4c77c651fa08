/*
 * Adds to the holder every route that ActivityMethodInfo.from builds for
 * PhotoRecordBridgeActivity, declaring one parameter, the int __RouterId__.
 */
package com.lanvitor.android.router.core;

import java.util.List;

public class RouteModules$$PhotoRecordBridgeActivity extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.addAll(ActivityMethodInfo.from(this, false, com.lanvitor.matador.bridge.PhotoRecordBridgeActivity.class, new MethodInfo.ParamInfo("__RouterId__", int.class, false)));
    }
}
