/*
 * Reports one H5 page's state in two ways. Load and teardown events go to the router callback
 * registered under routerCallbackId, while start and stop of the hosting activity become one of
 * four lifecycle actions sent to the listeners. The constructor always adds a default listener
 * that sends each action name to the page's JavaScript through BridgeProcessor.
 */
package com.lanvitor.android.jarvis.webview.core.event;

import android.app.Activity;

import com.lanvitor.android.jarvis.webview.bridge.util.DataUtil;
import com.lanvitor.android.jarvis.webview.connectors.BridgeProcessor;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.widget.webview.JarvisWebview;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * H5生命周期事件通知器
 */
public class PageStatusNotifier {

    public int routerCallbackId;

    public JarvisWebview webView;
    public JarvisWebviewFragment fragment;


    public static final String ACTION_BECOME_ACTIVE = "BecomeActiveAction";
    public static final String ACTION_RESIGN_ACTIVE = "ResignActiveAction";
    public static final String ACTION_APPEAR = "AppearAction";
    public static final String ACTION_DISAPPEAR = "DisappearAction";

    public final List<PageStatusNotifierListener> listeners = new ArrayList<>();

    public PageStatusNotifier(int routerCallbackId, JarvisWebview webView, JarvisWebviewFragment fragment) {
        this.routerCallbackId = routerCallbackId;
        this.webView = webView;
        this.fragment = fragment;
        addPageStatusNotifierListener(new DefaultWebViewPageStatusNotifierListener());
    }

    /**
     * webview加载状态返回
     */
    public void onPageStarted(String url) {
        // Router payloads are a map with "pageStatus" set to "start", "success" or "fail". These
        // calls pass false as the last argument, while onDestroy passes true.
        Router.invokeCallback(routerCallbackId, DataUtil.putData(null, "pageStatus", "start"), false);
    }

    public void onPageFinished(String url) {
        Router.invokeCallback(routerCallbackId, DataUtil.putData(null, "pageStatus", "success"), false);
    }

    public void onPageError(int errorCode, String description, String failingUrl) {
        Router.invokeCallback(routerCallbackId, DataUtil.putData(null, "pageStatus", "fail"), false);

    }

    /**
     * 生命周期回调函数
     */
    public void onDestroy() {
        Router.invokeCallback(routerCallbackId, DataUtil.putData(null, "pageCycle", "dealloc"), true);
    }

    /**
     * 根据Activity是否处于最上层，通知页面状态变化
     */
    public void onStart(Activity activity) {
        // If the activity is still the last one resumed, as when the app returns from the
        // background with this page on top, listeners get onBecomeActive. If another activity
        // resumed in between, such as one that was covering this page, they get onAppear.
        if (JarvisWebViewAppStatus.getInstance().isTargetActivityTopResumed(activity)) {
            for (PageStatusNotifierListener listener : listeners) {
                if (listener != null) {
                    listener.onBecomeActive(fragment);
                }
            }
        } else {
            for (PageStatusNotifierListener listener : listeners) {
                if (listener != null) {
                    listener.onAppear(fragment);
                }
            }
        }
    }

    public void onStop(Activity activity) {
        // At stop, still being the last resumed activity means no other activity resumed before
        // this one was hidden, as when the app goes to the background, so listeners get
        // onResignActive. Otherwise another activity covered the page and they get onDisAppear.
        if (JarvisWebViewAppStatus.getInstance().isTargetActivityTopResumed(activity)) {
            for (PageStatusNotifierListener listener : listeners) {
                if (listener != null) {
                    listener.onResignActive(fragment);
                }
            }
        } else {
            for (PageStatusNotifierListener listener : listeners) {
                if (listener != null) {
                    listener.onDisAppear(fragment);
                }
            }
        }
    }

    public void addPageStatusNotifierListener(PageStatusNotifierListener listener) {
        // Nulls and duplicates are refused, so each listener fires once per change. The default
        // listener is already first in the list.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * An inner class so it can use the enclosing notifier's webView. Its fragment argument is
     * ignored, and each callback sends one ACTION_ constant.
     */
    public class DefaultWebViewPageStatusNotifierListener implements PageStatusNotifierListener {
        @Override
        public void onBecomeActive(JarvisWebviewFragment fragment) {
            BridgeProcessor.getInstance().sendBridge(webView, ACTION_BECOME_ACTIVE);
        }

        @Override
        public void onResignActive(JarvisWebviewFragment fragment) {
            BridgeProcessor.getInstance().sendBridge(webView, ACTION_RESIGN_ACTIVE);
        }

        @Override
        public void onAppear(JarvisWebviewFragment fragment) {
            BridgeProcessor.getInstance().sendBridge(webView, ACTION_APPEAR);
        }

        @Override
        public void onDisAppear(JarvisWebviewFragment fragment) {
            BridgeProcessor.getInstance().sendBridge(webView, ACTION_DISAPPEAR);
        }
    }

    public interface PageStatusNotifierListener {

        /**
         * 应用程序从后台转至前台
         * 页面成为最上层展示页面
         */
        void onBecomeActive(JarvisWebviewFragment fragment);

        /**
         * 当前页面停止在最上层，处于未激活状态
         * 当前应用程序从前台转至后台
         */
        void onResignActive(JarvisWebviewFragment fragment);

        /**
         * 当前页面展示
         * 同时应用程序并非从后台转至前台
         */
        void onAppear(JarvisWebviewFragment fragment);

        /**
         * 当前页面不再展示
         * 同时应用程序并非从前台转至后台
         */
        void onDisAppear(JarvisWebviewFragment fragment);
    }

}
