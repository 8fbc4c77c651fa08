/*
 * Keeps the logged-in account in two volatile static fields, mirrored in SharedPreferences through
 * SpManager. The getters load lazily from preferences when a field is null. loginAccount and
 * logoutAccount update both copies, notify the SDK account notifier, and register or unregister
 * push.
 */
package com.lanvitor.matador.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.NirvanaPush.NirvanaPush;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.matador.utils.SpManager;

public class UserInfoManger {

    public static volatile UserInfo userInfo;
    public static volatile String token;

    public static void setToken(String newToken) {
        token = newToken;
        SpManager.getInstance().setString(SpManager.TOKEN, newToken);
    }

    public static void setUserInfo(UserInfo newUserInfo) {
        userInfo = newUserInfo;
        Gson gson = new Gson();
        // Null is stored as "", which getUserInfo treats as absent.
        String userInfoJson = newUserInfo != null ? gson.toJson(newUserInfo) : "";
        SpManager.getInstance().setString(SpManager.USER_INFO_JSON, userInfoJson);
    }


    /**
     * getUserInfo returns an empty UserInfo when nothing is stored, so after logout these values
     * are null rather than "".
     */
    public static AccountInfo getAccountInfo() {
        UserInfo userInfo = getUserInfo();
        String token = getToken();
        String userId = userInfo == null ? "" : userInfo.getUserId();
        String shopCode = userInfo == null ? "" : userInfo.getShopCode();
        String userPhone = userInfo == null ? "" : userInfo.getUserPhone();
        return new AccountInfo(userId, token, shopCode,userPhone);
    }

    public static String getPhone() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.getUserPhone();
    }

    public synchronized static String getToken() {

        if (token == null) {
            // After logout the stored key is gone, because SharedPreferences treats putString with
            // null as a removal, so this reads "" and caches it.
            token = SpManager.getInstance().getString(SpManager.TOKEN);
        }
        return token;
    }

    public synchronized static UserInfo getUserInfo() {

        if (userInfo == null) {
            String userInfoJson = SpManager.getInstance().getString(SpManager.USER_INFO_JSON);

            if (!TextUtils.isEmpty(userInfoJson)) {
                Gson gson = new Gson();

                userInfo = gson.fromJson(userInfoJson, UserInfo.class);
            } else {
                // The empty object is cached, so later calls skip the preference read until
                // setUserInfo runs.
                userInfo = new UserInfo();
            }

        }
        return userInfo;
    }

    public synchronized static void loginAccount(UserInfo userInfo, boolean request) {
        setUserInfo(userInfo);
        // Must follow setUserInfo, and both must come before the notification so that
        // getAccountInfo reports the new account.
        setToken(userInfo.getSsoToken());
        Sdk.accountNotifier().notifyAccountLoggedIn(getAccountInfo(), request);
        NirvanaPush.registerPush("matador-prod");
        MobStat.setUserId(userInfo.getUserId());
    }

    public synchronized static void logoutAccount(boolean request) {

        setUserInfo(null);
        setToken(null);
        // Called after clearing, so listeners receive the emptied account values.
        Sdk.accountNotifier().notifyAccountLoggedOut(getAccountInfo(), request);
        NirvanaPush.unregisterPush("matador-prod");
    }
}
