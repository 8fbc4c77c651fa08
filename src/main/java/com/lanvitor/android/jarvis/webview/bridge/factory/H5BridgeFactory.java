/*
 * Maps a bridge key string to a new built-in Bridge, and returns null for unknown keys. Each call
 * creates a fresh object, so no bridge state is shared between calls. Most keys map one to one.
 * The title keys share one class, and so do the notification keys; those classes take the key in
 * their constructor, so nameOfBridge reports the key that was requested.
 */
package com.lanvitor.android.jarvis.webview.bridge.factory;

import com.lanvitor.android.jarvis.webview.bridge.Bridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.AlertBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.ChangeOrientationBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.DownLoadH5Bridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis.GetWebVCDataBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis.JarvisWebviewCallbackBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis.PushWebVCBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.jarvis.TriggleWebVCCallbackBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.GPSBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.GetAppStateBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.JarvisNotificationBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.JockeyExistBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.SetJarvisWebViewBackgroundBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.SetWebViewRefreshEnableBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.SetWebViewTagBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.StackManagerBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.UserBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.other.WebNetworkNotifyBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.share.H5ShareBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.share.H5SingleShareBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.ui.SetRightBarBridge;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.ui.SetWebViewTitleBridge;

/**
 * 按 key 创建内置 Bridge，没有实现的 key 返回 null
 */
public class H5BridgeFactory {

    /**
     * key must not be null, because a Java switch on a null String throws NullPointerException.
     */
    public Bridge createBridge(String key) {
        switch (key) {
            case "AlertBridge":
                return new AlertBridge();
            // The key DownLoadH5Handler differs from the class name. Keys match only as exact,
            // case-sensitive strings, so callers must send these literals.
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
            // Lower-camel keys such as changeOrientation and getAppState must be sent exactly as
            // written; a key such as ChangeOrientation falls through to null.
            case "changeOrientation":
                return new ChangeOrientationBridge();
            case "JockeyExistBridge":
                return new JockeyExistBridge();
            // StackManagerBridge reports this same StackManager key from nameOfBridge, and so do
            // the other bridges below that return a fixed name.
            case "StackManager":
                return new StackManagerBridge();
            // Both title keys build the same bridge. Passing key keeps nameOfBridge equal to
            // whichever key was asked for.
            case "SetWebViewTitle":
            case "ChangeWebViewTitle":
                return new SetWebViewTitleBridge(key);
            case "SetRightBar":
                return new SetRightBarBridge();
            case "UserBridge":
                return new UserBridge();
            case "GetWebVCDataBridge":
                return new GetWebVCDataBridge();
            case "PushWebVCBridge":
                return new PushWebVCBridge();
            case "TriggleWebVCCallbackBridge":
                return new TriggleWebVCCallbackBridge();
            case "SetWebViewRefreshEnable":
                return new SetWebViewRefreshEnableBridge();
            case "JarvisWebviewCallbackBridge":
                return new JarvisWebviewCallbackBridge();
            case "WebNetworkNotify":
                return new WebNetworkNotifyBridge();
            case "getAppState":
                return new GetAppStateBridge();
            case "SetJarvisWebViewBackground":
                return new SetJarvisWebViewBackgroundBridge();
            // The three notification keys share one class, which branches on the stored key. Add
            // registers the page and remove unregisters it; any other key, here post, sends a
            // notification.
            case "jarvisAddObservers":
            case "jarvisPostNotifications":
            case "jarvisRemoveObservers":
                return new JarvisNotificationBridge(key);
            // Callers must handle null here. Unlisted keys, such as LoadImageBridge, get no
            // instance.
            default:
                return null;
        }
    }
}
