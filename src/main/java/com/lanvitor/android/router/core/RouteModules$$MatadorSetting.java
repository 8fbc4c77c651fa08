/*
 * Adds to the holder every route that ActivityMethodInfo.from builds for SettingActivity, passing
 * no extra parameter declarations.
 */
package com.lanvitor.android.router.core;

import java.util.List;

public class RouteModules$$MatadorSetting extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.addAll(ActivityMethodInfo.from(this, false, com.lanvitor.matador.home.setting.SettingActivity.class));
    }
}
