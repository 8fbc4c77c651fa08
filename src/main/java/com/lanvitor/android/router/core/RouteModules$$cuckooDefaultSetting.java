/*
 * Registers, in one call, all the method entries that ActivityMethodInfo.from builds for
 * SettingActivity, in place of hand-written invoke bodies.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.android.sdk.cuckoo.ui.SettingActivity;

import java.util.List;

public class RouteModules$$cuckooDefaultSetting extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.addAll(ActivityMethodInfo.from(this, false, SettingActivity.class));
    }


}
