/*
 * Registers UpgradeActivity as a page route by adding every entry ActivityMethodInfo.from returns.
 */
package com.lanvitor.android.router.core;

import java.util.List;

public class RouteModules$$upgrade_page extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.addAll(ActivityMethodInfo.from(this, false, com.lanvitor.matador.upgrade.UpgradeActivity.class));
    }
}
