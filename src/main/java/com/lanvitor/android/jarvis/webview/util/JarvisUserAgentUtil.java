/*
 * Builds the WebView user-agent string by appending container name, app scheme and container
 * version tokens to the base string from UserAgentUtil. It also forwards a one-time initialization
 * to UserAgentUtil.
 */
package com.lanvitor.android.jarvis.webview.util;

import android.app.Application;

import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;

import com.lanvitor.android.utils.useragent.UserAgentUtil;

public class JarvisUserAgentUtil {

    public static volatile boolean initialized = false;

    public static String getLanvitorUA() {
        String lanvitorUA = UserAgentUtil.getLanvitorWebViewUserAgent();
        StringBuilder builder = new StringBuilder();
        builder.append(lanvitorUA);
        builder.append(" su_ContainerName").append("/").append("JarvisWebview");
        // The scheme is read from the default config on every call, e.g. "<base>
        // su_ContainerName/JarvisWebview su_AppScheme/<scheme> su_ContainerVersion/1.0".
        builder.append(" su_AppScheme").append("/").append(JarvisWebviewConfig.getDefault().getScheme());
        builder.append(" su_ContainerVersion").append("/").append("1.0");
        return builder.toString();
    }

    public static void init(Application application, String key, String secret) {
        // A call with any null argument is ignored and leaves initialized false, so a later
        // complete call still initializes.
        if (application != null && key != null && secret != null && !initialized) {
            initialized = true;
            UserAgentUtil.init(application, key, secret);
        }
    }
}
