/*
 * Lets a page switch the hosting fragment between landscape and portrait by passing an
 * "orientation" value of "landscape" or "portrait". Any other value, a non-string value or a
 * missing key changes nothing, and no result is sent back.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.FragmentUtil;

import java.util.Map;

/**
 *
 * 横竖屏切换
 *
 */
public class ChangeOrientationBridge extends JarvisWebviewJsBridge<Map,Map> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Map> back) {
        if (!FragmentUtil.isFragmentAlive(fragment)){
            return;
        }
        Object orientation = params.get("orientation");
        // instanceof is already false for null, and TextUtils.equals compares exactly, so
        // "Landscape" matches neither branch.
        if (orientation != null && orientation instanceof String) {
            if (TextUtils.equals((String) orientation, "landscape")) {
                // The fragment's flag is true for portrait and false for landscape.
                fragment.setRequestedOrientation(false);
            } else if (TextUtils.equals((String) orientation, "portrait")) {
                fragment.setRequestedOrientation(true);
            }
        }
    }

    @NonNull
    @Override
    public String nameOfBridge() {
        return "changeOrientation";
    }
}
