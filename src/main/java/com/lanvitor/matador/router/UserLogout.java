/*
 * Runs a two-step re-login. It first asks the LoginModeToggle module to prepareLogin, and only
 * when that asynchronous result reports succeed as true does it log the local account out and open
 * the login page with loginAction re_login. A false result leaves the current account logged in.
 */
package com.lanvitor.matador.router;

import android.content.Context;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.user.UserInfoManger;

import java.util.Map;

public class UserLogout {

    public static void open(final Context context,final int code) {
        IntellijCall.create("LoginModeToggle", "prepareLogin").call(context, new Callback() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (!(Boolean) result.get("succeed")) {
                    return;
                }
                UserInfoManger.logoutAccount(false);
                IntellijCall.create("LoginModeToggle", "openPage").put("loginAction", "re_login").call(context);

            }
        });
    }
}
