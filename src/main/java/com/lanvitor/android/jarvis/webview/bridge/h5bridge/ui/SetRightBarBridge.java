/*
 * Turns H5's button description into a map, feeds it to the navigation config under tailMode, then
 * acks with null.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.ui;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.navigation.TitleBarButton;
import com.lanvitor.android.jarvis.webview.connectors.BuriedPointHelper;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 导航栏右侧按钮，如 nav 配置的 tailMode：enable 显示或隐藏，点击为 RightBarEvent
 */
public class SetRightBarBridge extends JarvisWebviewJsBridge<TitleBarButton, Void> {

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, TitleBarButton params, JsToNativeCallBack<Void> back) {
        // Only tailMode is set, so updateNavigationConfig receives a partial config that holds
        // just the right button.
        Map<String, Object> nav = new HashMap<>();
        // convertToMap turns the TitleBarButton into a map, so it fits the map-based navigation
        // config.
        nav.put("tailMode", BuriedPointHelper.convertToMap(params));
        fragment.getNavigationInstruction().updateNavigationConfig(nav);
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return "SetRightBar";
    }
}
