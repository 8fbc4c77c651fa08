package com.lanvitor.android.jarvis.webview.jarvis_rn_bundle;

/**
 *     desc   : R类
 */
public final class R {

    public static final class string {
        public static final int app_name = 2131755054;
    }
}
