/*
 * Registers the method entries that ActivityMethodInfo.from builds for LoginByPhoneNumberActivity,
 * appending all of them to the list in one call.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.matador.login.LoginByPhoneNumberActivity;

import java.util.List;

public class RouteModules$$login_by_phone_number extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.addAll(ActivityMethodInfo.from(this, false, LoginByPhoneNumberActivity.class));
    }
}
