/*
 * Adds to the list the entries that ActivityMethodInfo.from produces for LoginByWeChatActivity,
 * with no hand-written invoke body.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.matador.login.LoginByWeChatActivity;

import java.util.List;

public class RouteModules$$login_by_we_chat extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.addAll(ActivityMethodInfo.from(this, false, LoginByWeChatActivity.class));
    }
}
