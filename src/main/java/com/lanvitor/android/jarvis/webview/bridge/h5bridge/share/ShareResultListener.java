/*
 * Shows the share panel once the router returns share data. A null result is ignored, and the
 * panel opens through the fragment's UI delegate, which is skipped if the delegate is null at that
 * time.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.share;

import com.lanvitor.android.jarvis.webview.bridge.model.JarvisWebviewData;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareAdapterItem;
import com.lanvitor.android.jarvis.webview.bridge.widget.UIDelegate;

/**
 * 收到分享数据后展示分享面板
 *
 */

public class ShareResultListener implements JarvisWebviewData.OnResultListener<ShareAdapterItem> {

    public final ShareCallback shareCallback;

    public ShareResultListener(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public void onResult(ShareAdapterItem data) {
        if (data == null){
            return;
        }
        // Reaches the fragment through ShareCallback's public field.
        UIDelegate uiDelegate = shareCallback.fragment.getUIDelegate();
        if (uiDelegate!=null){
            uiDelegate.onShowShareLayout(data);
        }
    }
}
