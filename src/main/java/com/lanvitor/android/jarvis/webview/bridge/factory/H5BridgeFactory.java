package com.lanvitor.android.jarvis.webview.bridge.factory;

import com.lanvitor.android.jarvis.webview.bridge.Bridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.AlertBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.ChangeOrientationBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.DownLoadH5Bridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.GPSBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.SetWebViewTagBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.share.H5ShareBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.share.H5SingleShareBridge;

/**
 * 按 key 创建内置 Bridge，没有实现的 key 返回 null
 */
public class H5BridgeFactory {

    public Bridge createBridge(String key) {
        switch (key) {
            case "AlertBridge":
                return new AlertBridge();
            case "DownLoadH5Handler":
                return new DownLoadH5Bridge();
            case "GPSBridge":
                return new GPSBridge();
            case "SetWebViewTagBridge":
                return new SetWebViewTagBridge();
            case "H5ShareBridge":
                return new H5ShareBridge();
            case "H5SingleShareBridge":
                return new H5SingleShareBridge();
            case "changeOrientation":
                return new ChangeOrientationBridge();
            default:
                return null;
        }
    }
}
