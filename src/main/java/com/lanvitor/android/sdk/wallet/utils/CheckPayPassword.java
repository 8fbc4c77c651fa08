/*
 * Puts navigation to a router protocol behind the payment-password prompt. The public two-argument
 * checkPassword URL-decodes the target, moves to the activity's UI thread and calls the
 * three-argument checkPassword with clean set to true. That call asks MobilePayResClient whether a
 * password exists. If one exists, the input-password page is shown on the activity's content view.
 * If not, the set-password page comes first and, on success, leads into the same input page.
 * Router.start runs only from the verify-success callback, and only when the protocol is
 * non-empty.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 验证密码工具类
 */
public class CheckPayPassword {
    /**
     * 需要跳转的协议
     */
    public static final String KEY_TO_URL = "toUrl";

    /**
     * 验证密码 如果没有设置密码，则提示设置密码
     *
     * @param toUrl 传入需要跳转的协议
     */
    public static void checkPassword(Context context, final String toUrl) {
        // Contexts that are not an Activity are dropped without notice, because the flow needs a
        // window and runOnUiThread.
        if (!(context instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) context;

        String url = toUrl;
        try {
            // The target arrives percent-encoded, so for example "a%3Fb" becomes "a?b". If
            // decoding fails, url keeps the raw value it was given on the line above.
            url = URLDecoder.decode(toUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            if (TextUtils.isEmpty(toUrl)) {
                url = toUrl;
            }
        }

        final String finalToUrl = url;

        // Posting to the UI thread lets callers start the check from any thread, since the steps
        // that follow touch views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkPassword(activity, finalToUrl, true);
            }
        });
    }

    /**
     * 显示验证密码页面
     *
     * @param protocol 要跳转的协议
     */
    public static void showInputPassword(final Context context, final View decorView, final String protocol) {
        // Only onVerifyCurrentPwdSuccess is overridden; every other adapter callback keeps its
        // default behaviour.
        PasswordHelper.showInputPassWord(decorView, new PasswordHelper.VerifyPwdAdapter() {
            @Override
            public void onVerifyCurrentPwdSuccess(String pwd) {
                //如果有需要跳转的协议，则执行跳转
                if (!TextUtils.isEmpty(protocol)) {
                    Router.start(context, protocol);
                }
            }
        });
    }

    /**
     * With clean true, the server is asked whether a password is set; with false, the query is
     * skipped and the input page opens directly. Returns quietly if the activity has no window, is
     * finishing, or lacks the android.R.id.content view that hosts the password pages.
     */
    public static void checkPassword(final Activity activity, final String toUrl, boolean clean) {
        Window window = activity.getWindow();
        if (window == null || activity.isFinishing()) {
            return;
        }
        View decorView = window.getDecorView();
        final View contentView = decorView.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }

        if (clean) {
            MobilePayResClient.getInstance().hasPassword(new AbstractRestClient.ResponseCallBack() {
                @Override
                public void onFailure(Response response, Throwable throwable) {
                    NetworkToastUtil.showResponseMessage(response, throwable, "网络异常");
                }

                @Override
                public void onSuccess(Response response) {
                    //返回数据，是否设置了密码
                    boolean result = ((JSONObject) response.getData()).optBoolean("r_code");
                    // optBoolean yields false when "r_code" is missing or not a boolean, which
                    // sends the user down the set-password path.
                    if (result) {
                        showInputPassword(activity, contentView, toUrl);
                    } else {
                        //如果未设置支付密码，提示先设置密码
                        PasswordHelper.showSetPassWord(contentView, new PasswordHelper.OnResultListener() {
                            @Override
                            public void onSuccess() {
                                //设置支付密码成功后，弹出确认密码页面
                                showInputPassword(activity, contentView, toUrl);
                            }

                            // If setting a password fails, the flow ends here without navigating
                            // anywhere.
                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                }
            });
        } else {
            showInputPassword(activity, contentView, toUrl);
        }
    }

}
