/*
 * Holds the login mode in a static field and in the "login_mode" preferences file, and uses it to
 * choose which phone login screen to open. prepareLogin fetches the mode from the server, sets the
 * field, saves it, and reports "succeed" true or false to the router callback for the request
 * code. loadLoginMode reads the saved value into the same field and reports it under "loginMode".
 * openPage reads only the field, so it follows whichever of these last set it. If neither has run
 * in this process, the field is null and the phone number screen opens.
 */
package com.lanvitor.matador.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.matador.login.apis.MatadorApis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

public class LoginModeToggle {

    public static final String LOGIN = "login";
    /**
     * With this action, openPage clears the existing task before starting the login screen.
     */
    public static final String RE_LOGIN = "re_login";

    /**
     * 登录模式，为 "0" 时打开 LoginByPhoneActivity，否则打开 LoginByPhoneNumberActivity
     */
    public static String loginMode;

    /**
     * Returns the stored mode ("" if none) and sends it to the router callback under "loginMode".
     * It also assigns the static loginMode that openPage reads.
     */
    public static String loadLoginMode(Context context, int requestCode) {
        /**
         * 读取之前存储的登录模式
         */
        SharedPreferences preferences = context.getSharedPreferences("login_mode", Context.MODE_PRIVATE);
        // Falls back to "" when nothing has been saved, so openPage then picks
        // LoginByPhoneNumberActivity.
        loginMode = preferences.getString("login_mode", "");
        Map<String, Object> responseMap = new HashMap<String, Object>() {{this.put("loginMode", loginMode);}};
        Router.invokeCallback(requestCode, responseMap);
        return loginMode;
    }

    public static void openPage(Context context, int requestCode, String action) {
        Intent intent = new Intent();
        // action must not be null, because equals is called on it; any value other than RE_LOGIN
        // just pushes the screen onto the current task.
        if(action.equals(RE_LOGIN)){
            // NEW_TASK with CLEAR_TASK finishes every activity in the task, so Back cannot return
            // to screens from before the relogin.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // TextUtils.equals accepts null, and only the exact string "0" selects
        // LoginByPhoneActivity.
        if (TextUtils.equals("0", loginMode)) {
            intent.setClass(context, LoginByPhoneActivity.class);
        } else {
            intent.setClass(context, LoginByPhoneNumberActivity.class);
        }
        context.startActivity(intent);
    }

    public static void prepareLogin(Context context, int requestCode) {
        String url = SCConfig.with().getHostMap().get("matador");
        Retrofit retrofit = NetworkSdk.newRetrofit(new BaseUrlSelector.Builder()
                .setCustomUrl(url).build());
        MatadorApis matadorApis = retrofit.create(MatadorApis.class);
        matadorApis.getFunctionSwitch().enqueue(new StandCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> stringList) {
            }

            @Override
            public void onFailed(ResponseError responseError) {
            }
        });
        // Both calls run asynchronously, so prepareLogin returns before the mode is known and the
        // callback fires later.
        matadorApis.getLoginModel().enqueue(new StandCallback<String>() {
            @Override
            public void onSuccess(String loginModel) {
                // Setting the field before saving means openPage sees the new mode at once, even
                // before the preference write reaches disk.
                loginMode = loginModel;
                saveLoginMode(context, requestCode, loginModel);
                Router.invokeCallback(requestCode, new HashMap<String, Object>() {{this.put("succeed", true);}});
            }

            @Override
            public void onFailed(ResponseError responseError) {
                Router.invokeCallback(requestCode, new HashMap<String, Object>() {{this.put("succeed", false);}});
            }
        });
    }

    public static void saveLoginMode(Context context, int requestCode, String loginModel) {
        SharedPreferences login_mode = context.getSharedPreferences("login_mode", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = login_mode.edit();
        edit.putString("login_mode", loginModel);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting success.
        edit.apply();
    }
}
