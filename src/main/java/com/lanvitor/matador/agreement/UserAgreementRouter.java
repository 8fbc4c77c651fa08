/*
 * Static router entry points that expose UserAgreementController to callers identified by a
 * callback id. Each call creates a fresh controller, and every call except checkProtocol reports
 * back through Router.invokeCallback with a map.
 */
package com.lanvitor.matador.agreement;

import android.content.Context;

import com.lanvitor.android.router.core.Router;

import java.util.HashMap;

public class UserAgreementRouter {
    /**
     * 登陆时，检查协议
     */
    public static void checkAgreementWhenLogin(Context context, int callbackId) {
        UserAgreementController controller = new UserAgreementController();
        controller.checkAgreementWhenLogin((result) -> {
            // Passes the controller's map through unchanged, keyed "succeed" and, on success,
            // "data".
            Router.invokeCallback(callbackId, result);
        });
    }


    /**
     * 获取当前用户已经upate的协议版本
     */
    public static void getUpdatedVersion(Context context, int callbackId) {
        // Answers at once from local storage under the "version" key, with no network call.
        Router.invokeCallback(callbackId, new HashMap<String, Object>() {{
            put("version", new UserAgreementController().getUpdatedVersion());
        }});
    }


    /**
     * 获取当前用户已经确认的协议版本
     */
    public static void getAgreedVersion(Context context, int callbackId) {
        Router.invokeCallback(callbackId, new HashMap<String, Object>() {{
            put("version", new UserAgreementController().getAgreedVersion());
        }});
    }

    /**
     * 触发检查协议
     */
    public static void checkProtocol(Context context, int callbackId) {
        UserAgreementController controller = new UserAgreementController();
        // Only triggers the check; callbackId is never invoked.
        controller.checkProtocol(context);
    }

    public static void markProtocol(Context context, int callbackId) {
        UserAgreementController controller = new UserAgreementController();
        controller.markProtocol((result) -> {
            // The result arrives under "succeed". With no login token, markProtocol sends nothing,
            // so no callback fires.
            Router.invokeCallback(callbackId, new HashMap<String, Object>() {{
                put("succeed", result);
            }});
        });
    }
}
