/*
 * Abstract hook that an app implements to load menu icons. Its H5 entry point does nothing, so
 * only loadImage does any work.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.ui;

import android.content.Context;
import android.widget.ImageView;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

/**
 * 业务方注册后，菜单图标用它来加载
 */
public abstract class LoadImageBridge extends JarvisWebviewJsBridge<Void, Void> {

    /**
     * Implementations get the target ImageView and both strings exactly as given.
     */
    public abstract void loadImage(Context context, ImageView imageView, String imagePath, String placeholder);

    /**
     * Empty, so the callback is never answered and an H5 call gets no reply.
     */
    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String url, Void params, JsToNativeCallBack<Void> callBack) {
    }

    @Override
    public String nameOfBridge() {
        return "LoadImageBridge";
    }
}
