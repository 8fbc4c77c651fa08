// Stand-in for Alipay's PayTask (not served): no Alipay app here, so every payment ends as the user cancelling it, unless a test sets RESULT.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The result text the next pay() gives. */
    public static volatile String RESULT = "resultStatus={6001};memo={用户中途取消};result={}";
    /** The order infos pay() was given. */
    public static final java.util.List<String> ORDERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        ORDERS.add(orderInfo);
        return RESULT;
    }

    /** The same result as a map (resultStatus, memo, result), as payV2 gives it. */
    public java.util.Map<String, String> payV2(String orderInfo, boolean showLoading) {
        java.util.Map<String, String> result = new java.util.HashMap<>();
        for (String part : pay(orderInfo, showLoading).split(";")) {
            int brace = part.indexOf("={");
            result.put(part.substring(0, brace), part.substring(brace + 2, part.length() - 1));
        }
        return result;
    }
}
