/*
 * Registers the fixed list of built-in H5 bridges with BridgeProcessor, and forwards image loading
 * from a fragment's activity. initRegisterBridge builds each bridge by name with a single
 * H5BridgeFactory and passes it to BridgeProcessor.registerBridge. That method sorts each bridge
 * into the local or JS registry and ignores null results. A static initialized flag makes later
 * calls return at once, but only after one full pass has completed. Both this class and
 * BridgeProcessor are reached through lazily created singletons.
 */
package com.lanvitor.android.jarvis.webview.connectors;

import android.app.Activity;
import android.widget.ImageView;

import com.lanvitor.android.jarvis.webview.bridge.factory.H5BridgeFactory;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewManager;

public final class EventDisPatcher {

    /**
     * Static, so it is shared by every instance. It becomes true only at the end of
     * initRegisterBridge.
     */
    public static boolean initialized = false;

    public EventDisPatcher() {
        // Each construction clears the static flag. getInstance constructs only once, when no
        // instance exists yet.
        initialized = false;
    }

    public static EventDisPatcher instance = null;

    /**
     * Lazily creates the shared instance, with a second null check under the class lock.
     */
    public static EventDisPatcher getInstance() {
        if (null == instance) {
            synchronized (EventDisPatcher.class) {
                if (null == instance) {
                    instance = new EventDisPatcher();
                }
            }
        }
        return instance;
    }

    /**
     * load image to ImageView.
     *
     * @param fragment  JarvisWebviewFragment.
     * @param imageView ImageView.
     * @param path      path.
     */
    public void loadImage(JarvisWebviewFragment fragment, ImageView imageView, String path) {
        // When no activity is returned for the fragment, the call does nothing.
        Activity activity = JarvisWebviewManager.getActivity(fragment);
        if (activity != null) {
            // An empty imageSize is passed, leaving any sizing choice to WebBridgeManager.
            BridgeProcessor.getInstance().loadImage(activity, imageView, path, "");
        }
    }

    /**
     * Init & Register all Bridges which were needed.
     */
    public void initRegisterBridge() {
        if (initialized) {
            return;
        }

        // One factory serves every name. Each createBridge result goes straight to registerBridge,
        // which routes it by type.
        H5BridgeFactory factory = new H5BridgeFactory();
        BridgeProcessor processor = BridgeProcessor.getInstance();

        // Registration order follows this list. Names the factory does not produce a bridge for
        // are skipped by registerBridge's null check.
        processor.registerBridge(factory.createBridge("BrowsePicBridge"));
        processor.registerBridge(factory.createBridge("CapturePicBridge"));
        processor.registerBridge(factory.createBridge("CutImageBridge"));
        processor.registerBridge(factory.createBridge("moduleHandler"));
        processor.registerBridge(factory.createBridge("AlertBridge"));
        processor.registerBridge(factory.createBridge("DownLoadH5Handler"));
        processor.registerBridge(factory.createBridge("GPSBridge"));
        processor.registerBridge(factory.createBridge("JockeyExistBridge"));
        processor.registerBridge(factory.createBridge("JockeyVersionBridge"));
        processor.registerBridge(factory.createBridge("MapBridge"));
        processor.registerBridge(factory.createBridge("SetWebViewTagBridge"));
        processor.registerBridge(factory.createBridge("StackManager"));
        processor.registerBridge(factory.createBridge("H5ShareBridge"));
        processor.registerBridge(factory.createBridge("H5SingleShareBridge"));
        processor.registerBridge(factory.createBridge("changeTitleBarStyle"));
        processor.registerBridge(factory.createBridge("ChangeWebViewTitle"));
        processor.registerBridge(factory.createBridge("deleteButton"));
        processor.registerBridge(factory.createBridge("H5MoreBridge"));
        processor.registerBridge(factory.createBridge("SetCloseBar"));
        processor.registerBridge(factory.createBridge("SetLeftBar"));
        processor.registerBridge(factory.createBridge("SetRightBar"));
        processor.registerBridge(factory.createBridge("SetRightSubBar"));
        processor.registerBridge(factory.createBridge("SetWebViewTitle"));
        processor.registerBridge(factory.createBridge("updateButton"));
        processor.registerBridge(factory.createBridge("UserBridge"));
        // Jarvis
        processor.registerBridge(factory.createBridge("GetWebVCDataBridge"));
        processor.registerBridge(factory.createBridge("OpenVCBridge"));
        processor.registerBridge(factory.createBridge("PopAndPushVCBridge"));
        processor.registerBridge(factory.createBridge("PushWebVCBridge"));
        processor.registerBridge(factory.createBridge("TriggleWebVCCallbackBridge"));
        processor.registerBridge(factory.createBridge("changeOrientation"));
        processor.registerBridge(factory.createBridge("SetWebViewRefreshEnable"));
        processor.registerBridge(factory.createBridge("JarvisWebviewCallbackBridge"));
        processor.registerBridge(factory.createBridge("ControlWebVCBridge"));
        // SCC
        processor.registerBridge(factory.createBridge("SCCWebImageCapture"));
        processor.registerBridge(factory.createBridge("WebNetworkNotify"));
        processor.registerBridge(factory.createBridge("getAppState"));
        processor.registerBridge(factory.createBridge("SCCGetWebData"));
        processor.registerBridge(factory.createBridge("DecodeDataBridge"));
        processor.registerBridge(factory.createBridge("SetJarvisWebViewBackground"));
        // 通知接口
        processor.registerBridge(factory.createBridge("jarvisAddObservers"));
        processor.registerBridge(factory.createBridge("jarvisPostNotifications"));
        processor.registerBridge(factory.createBridge("jarvisRemoveObservers"));

        // Set last, so if any creation or registration throws partway, the flag stays false. A
        // later call then reruns the whole list, resubmitting bridges that were already
        // registered.
        initialized = true;
    }

}
