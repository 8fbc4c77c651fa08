/*
 * One class serves three keys. The constructor's name picks the action applied to each entry of
 * params.notificationNames: register this fragment, remove it, or post params.params through the
 * shared JarvisEventStation. H5 is acked with null only after the whole loop.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.event.JarvisEventStation;

import java.util.List;
import java.util.Map;

/**
 * 页面间通知：jarvisAddObservers / jarvisRemoveObservers 按 notificationNames 注册或移除本页面，
 * jarvisPostNotifications 把 params 发给观察这些名字的页面（jarvisNativeNotification）
 */
public class JarvisNotificationBridge extends JarvisWebviewJsBridge<Map, Void> {

    /**
     * Set from the factory key, and also returned by nameOfBridge.
     */
    public final String name;

    public JarvisNotificationBridge(String name) {
        this.name = name;
    }

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, Map params, JsToNativeCallBack<Void> back) {
        // notificationNames must be present and hold a List, and each entry is cast to String. If
        // it is missing, the loop throws, so no ack is sent.
        for (Object notificationName : (List) params.get("notificationNames")) {
            if ("jarvisAddObservers".equals(name)) {
                JarvisEventStation.getInstance().registerObserver((String) notificationName, fragment);
            } else if ("jarvisRemoveObservers".equals(name)) {
                JarvisEventStation.getInstance().removeObserver((String) notificationName, fragment);
            } else {
                JarvisEventStation.getInstance().notifyObserver((String) notificationName, (Map<String, Object>) params.get("params"));
            }
        }
        back.callBack(null);
    }

    @Override
    public String nameOfBridge() {
        return name;
    }
}
