/*
 * Runs a router call with a context and absorbs any Exception it throws, logging only its message;
 * String.valueOf turns a null message into the text "null".
 */
package com.lanvitor.android.jarvis.webview.bridge.util;

import android.content.Context;

import com.lanvitor.android.jarvis.webview.util.LogUtil;
import com.lanvitor.android.router.core.IntellijCall;

public class IntellijCallUtil {

    /**
     * 执行路由调用，失败只记录日志
     */
    public static void safeIntellijCall(IntellijCall call, Context context) {
        try {
            call.call(context);
        } catch (Exception e) {
            LogUtil.instance().e("IntellijCallUtil", String.valueOf(e.getMessage()));
        }
    }
}
