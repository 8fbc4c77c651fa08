/*
 * Passes scroll-navigation requests from page script to the home screen. The payload's "action"
 * entry picks which of two fixed strings is handed to HomeActivity.setScrollNavigation, and the
 * request is dropped when the fragment sits in any other activity.
 */
package com.lanvitor.matador.jarvis;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.matador.home.HomeActivity;

import java.util.Map;

public class ScrollNavigationBridge extends JarvisWebviewJsBridge<Map, Map> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String url, Map map,
                            JsToNativeCallBack<Map> jsToNativeCallBack) {
        // If the host is not a HomeActivity, or getActivity returns null because the fragment is
        // detached, instanceof is false and nothing happens.
        if (!(fragment.getActivity() instanceof HomeActivity)) {
            return;
        }
        HomeActivity homeActivity = (HomeActivity) fragment.getActivity();
        // Calling equals on the constant means a missing or null action simply falls through, and
        // any unrecognised value also does nothing.
        if ("toTop".equals(map.get("action"))) {
            homeActivity.setScrollNavigation("toTop");
        } else if ("onTop".equals(map.get("action"))) {
            homeActivity.setScrollNavigation("onTop");
        }
    }

    @Override
    public String nameOfBridge() {
        return "ScrollNavigationBridge";
    }
}
