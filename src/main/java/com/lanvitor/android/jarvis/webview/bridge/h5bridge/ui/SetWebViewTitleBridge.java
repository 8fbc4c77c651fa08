/*
 * Changes the navigation title from H5's TitleBarCenter, then acks with null. One class serves two
 * keys.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.ui;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.navigation.TitleBarCenter;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

/**
 * 导航栏标题（SetWebViewTitle / ChangeWebViewTitle）
 */
public class SetWebViewTitleBridge extends JarvisWebviewJsBridge<TitleBarCenter, Void> {

    /**
     * Holds the factory key, SetWebViewTitle or ChangeWebViewTitle, which nameOfBridge returns;
     * both keys behave the same.
     */
    public final String name;

    public SetWebViewTitleBridge(String name) {
        this.name = name;
    }

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, TitleBarCenter params, JsToNativeCallBack<Void> back) {
        fragment.getNavigationInstruction().changeTitle(params);
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return name;
    }
}
