/*
 * Turns network failures into user-facing toasts. getMessage maps a throwable to text.
 * showResponseMessage prefers the server's message from a Response and otherwise builds one from a
 * prefix and the kind of connection error. showMessage and showResponseMessage go through
 * showToast, which calls the router's "wirelessToast" "open" service. That service uses an
 * application context obtained once, when the class loads, by reflection. If that lookup yields
 * null, showToast skips every toast.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.api.Response;

import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.ext.BizFailureException;
import retrofit2.ext.HttpFailureException;
import retrofit2.ext.bean.StdResponse;

public final class NetworkToastUtil {

    /**
     * Resolved once at class initialization; it stays null if the reflective lookup fails.
     */
    @SuppressLint("StaticFieldLeak")
    public static final Context context = getApplicationContext();

    @SuppressLint("PrivateApi")
    public static Context getApplicationContext() {
        Application application = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Object atObj = atClass.getMethod("currentActivityThread").invoke(null);
            application = (Application) atClass.getMethod("getApplication").invoke(atObj);

            if (application != null) {
                return application.getApplicationContext();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null throwable gives the prefix or "". Timeout, unreachable-host, HTTP-status and business
     * failures map to fixed texts; any other error uses its own message. A non-empty prefix wraps
     * the text as prefix(msg). For example, prefix "网络异常" with a SocketTimeoutException gives
     * "网络异常(网络访问超时)".
     */
    public static String getMessage(Throwable throwable, String prefix) {
        if (throwable == null) {
            return prefix == null ? "" : prefix;
        }

        String msg;
        String ex = throwable.getMessage();
        if (ex == null) {
            ex = "";
        }

        if ((throwable instanceof TimeoutException) || (throwable instanceof SocketTimeoutException)) {
            msg = "网络访问超时";
        } else if ((throwable instanceof UnknownHostException) || (throwable instanceof ConnectException)
                || (ex.contains("UnknownHostException"))) {
            msg = "无法连接到服务器";
        } else if (throwable instanceof HttpFailureException) {
            msg = "网络返回了不正确的结果: " + ((HttpFailureException) throwable).getResponse().code();
        } else if (throwable instanceof BizFailureException) {
            msg = "业务处理失败";
            // A business failure returns the server's msg directly, without the prefix; with no
            // msg it returns the prefix alone. If the cast or lookup throws, control falls through
            // and the generic text is wrapped by the prefix.
            try {
                String bizErrMsg = ((StdResponse) ((BizFailureException) throwable).getBizDataCast()).getMsg();
                if (bizErrMsg != null) {
                    return bizErrMsg;
                }
                return prefix == null ? "" : prefix;
            } catch (Throwable ignored) {
            }
        } else {
            msg = ex;
        }

        if (prefix != null && prefix.length() != 0) {
            return prefix + "(" + msg + ")";
        }

        return msg;
    }

    public static void showMessage(Throwable throwable, String prefix) {
        showToast("", getMessage(throwable, prefix));
    }

    public static void showResponseMessage(Response response, Throwable throwable, String prefix) {
        // The non-blank server message replaces the prefix, and the trace id goes to showToast as
        // its QR text.
        if (response != null && !StringUtils.isBlank(response.getMessage())) {
            String traceId = response.getTraceId();
            String msg = response.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                prefix = msg;
            }
            showToast(traceId, prefix);

        } else {
            // Without a server message, the toast is the prefix plus ": 网络异常" for connect, timeout
            // and unknown-host errors. For example, "加载失败" with a ConnectException gives "加载失败:
            // 网络异常". Nothing is shown when both parts are empty.
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isBlank(prefix)) {
                sb.append(prefix);
            }

            if (throwable != null) {
                if ((throwable instanceof ConnectTimeoutException)
                        || (throwable instanceof SocketTimeoutException)
                        || (throwable instanceof ConnectException)
                        || (throwable.getMessage() != null && throwable.getMessage().contains("UnknownHostException"))) {
                    if (sb.length() > 0) {
                        sb.append(": ");
                    }
                    sb.append("网络异常");
                }
            }

            if (sb.length() > 0) {
                showToast("", sb.toString());
            }
        }
    }

    public static void showToast(String qrCodeText, String message) {
        // A non-empty qrCodeText, such as a trace id, sets the qrcode icon and flag, and the toast
        // then opens even with no message. An empty one shows only a non-empty message.
        boolean showQRcode = !TextUtils.isEmpty(qrCodeText);
        String icon = showQRcode ? "qrcode" : "";
        // Without an application context the router call cannot be made, so the toast is dropped.
        if (context == null) {
            return;
        }

        if (!TextUtils.isEmpty(message) || showQRcode) {
            IntellijCall.create("wirelessToast", "open")
                    .put("icon", icon)
                    .put("text", message)
                    .put("duration", 2000)
                    .put("qrcodeText", showQRcode)
                    .call(context);
        }
    }

    /**
     * Looks up resId in the host application's resources and passes the resulting string to the
     * string overload.
     */
    public static void showResponseMessage(Response response, Throwable throwable, int resId) {
        showResponseMessage(response, throwable, Sdk.getHostInfo().getApplication().getResources().getString(resId));
    }
}
