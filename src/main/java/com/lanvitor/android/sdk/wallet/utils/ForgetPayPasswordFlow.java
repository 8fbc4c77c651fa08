/*
 * Runs the forgotten-payment-password flow. forget checks for an Activity, moves to its UI thread
 * and calls checkPassword. checkPassword asks the server whether a password is already set. If one
 * is set, the user first verifies the old password; if not, the direct-modify page opens. Both
 * branches share one adapter, whose new-password success opens the reset success screen.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lanvitor.android.sdk.wallet.activity.ResetPayPasswordSuccessActivity;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;

import org.json.JSONObject;

public class ForgetPayPasswordFlow {

    /**
     * Touches views, so it must run on the UI thread. Returns quietly if the activity has no
     * window, is finishing, or has no content view to host the password pages.
     */
    public static void checkPassword(final Activity activity) {
        Window window = activity.getWindow();
        if (window == null || activity.isFinishing()) {
            return;
        }

        final View contentView = window.getDecorView().findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }

        MobilePayResClient.getInstance().hasPassword(new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(Response response, Throwable throwable) {
                NetworkToastUtil.showResponseMessage(response, throwable, "网络异常");
            }

            @Override
            public void onSuccess(Response response) {
                // A missing or non-boolean "r_code" reads as false and leads to the direct-modify
                // page.
                boolean hasPassword = ((JSONObject) response.getData()).optBoolean("r_code");
                PasswordHelper.VerifyPwdAdapter adapter = new PasswordHelper.VerifyPwdAdapter() {
                    @Override
                    public void onVerifyNewPwdSuccess() {
                        ResetPayPasswordSuccessActivity.open(activity);
                    }
                };
                if (hasPassword) {
                    //显示有密码时的重置密码流程
                    PasswordHelper.showVerifyOldPassWord(contentView, adapter);
                } else {
                    //显示无密码时的直接修改密码流程；
                    PasswordHelper.showDirectModifyPassWord(contentView, adapter);
                }
            }
        });
    }

    /**
     * Contexts that are not an Activity are ignored, since the flow needs a window and
     * runOnUiThread.
     */
    public static void forget(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkPassword(activity);
            }
        });
    }

}
