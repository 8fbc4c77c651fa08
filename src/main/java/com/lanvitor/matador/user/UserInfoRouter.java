/*
 * Exposes account data to the router as static calls. Each getter hands Router.invokeCallback a
 * one-entry map under a fixed key. The login and logout calls pass straight to UserInfoManger and
 * never invoke the callback.
 */
package com.lanvitor.matador.user;

import android.content.Context;

import com.lanvitor.android.router.core.Router;

import java.util.HashMap;

public class UserInfoRouter {
    public static void get(Context context, int callbackId) {
        // The double-brace form builds an anonymous HashMap subclass holding the single entry.
        Router.invokeCallback(callbackId, new HashMap<String, Object>() {{
            put("userInfo", UserInfoManger.getUserInfo());
        }});
    }

    public static void getAccountInfo(Context context, int callbackId) {
        Router.invokeCallback(callbackId, new HashMap<String, Object>() {{
            put("accountInfo", UserInfoManger.getAccountInfo());
        }});
    }

    public static void getToken(Context context, int callbackId) {
        Router.invokeCallback(callbackId, new HashMap<String, Object>() {{
            put("token", UserInfoManger.getToken());
        }});
    }


    public static void loginAccount(Context context, int callbackId,Boolean request,UserInfo userInfo) {
        // A null request counts as false.
        UserInfoManger.loginAccount(userInfo, request==null? false:request.booleanValue());
    }


    public static void logoutAccount(Context context, int callbackId,Boolean request) {
        UserInfoManger.logoutAccount(request==null? false:request.booleanValue());
    }
}
