/*
 * Keeps a global registry of named JS bridges and, per page key, the set of bridges that page may
 * use, and wires a Jockey to each bound WebView. bindWebView loads the page's set into
 * activeBridges and installs a BridgeInterceptor. The Jockey is stored as a view tag, so the send
 * methods and removeBridge can find it again. All maps are plain HashMaps with no locking.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jockey.Jockey;
import com.jockey.JockeyCallback;
import com.jockey.JockeyImpl;
import com.lanvitor.android.jarvis.webview.R;
import com.lanvitor.android.jarvis.webview.bridge.Bridge;
import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.NativeToJsCallback;
import com.lanvitor.android.jarvis.webview.bridge.h5bridge.ui.LoadImageBridge;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.widget.webview.JarvisWebview;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.OnLoadUrlListener;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;
import com.lanvitor.android.jarvis.webview.util.MyBitmapUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Webview bridges管理者
 */
public class WebBridgeManager {

    /**
     * View-tag id under which bindWebView stores the Jockey; every send method and removeBridge
     * read the Jockey back with it.
     */
    public static int jockeyTagKey = R.id.jockey_tag;

    /**
     * Global registry keyed by nameOfBridge; a later registration with the same name replaces the
     * earlier one.
     */
    public Map<String, JarvisWebviewJsBridge> registeredBridges = new HashMap<>();
    /**
     * Bridges usable by the most recently bound page; BridgeInterceptor looks event names up here.
     */
    public Map<String, JarvisWebviewJsBridge> activeBridges = new HashMap<>();
    /**
     * Per-page bridge sets keyed by pageKey, reused when the same key is bound again.
     */
    public Map<String, Map<String, JarvisWebviewJsBridge>> pageBridges = new HashMap<>();
    public String pageKey;

    public static final WebBridgeManager INSTANCE = new WebBridgeManager();

    public String currentUrl;

    public static WebBridgeManager getInstance() {
        return INSTANCE;
    }

    public static String getCurrentUrl(WebBridgeManager manager) {
        return manager.currentUrl;
    }

    public static String setCurrentUrl(WebBridgeManager manager, String url) {
        manager.currentUrl = url;
        return url;
    }

    public static Map<String, JarvisWebviewJsBridge> getActiveBridges(WebBridgeManager manager) {
        return manager.activeBridges;
    }

    /**
     * 注册Bridge，名称为空时抛出异常
     */
    public void registerBridge(JarvisWebviewJsBridge bridge) {
        if (bridge == null) {
            return;
        }

        final String bridgeName = bridge.nameOfBridge();
        if (TextUtils.isEmpty(bridgeName)) {
            throw new RuntimeException("bridgeName is empty");
        }

        // A null bridge is ignored, but one without a name throws. activeBridges of an already
        // bound page is not updated until the next bindWebView.
        registeredBridges.put(bridgeName, bridge);
    }

    /**
     * 注销Bridge
     */
    public void unregisterBridge(JarvisWebviewJsBridge bridge) {
        if (bridge == null) {
            return;
        }

        final String bridgeName = bridge.nameOfBridge();
        if (TextUtils.isEmpty(bridgeName)) {
            return;
        }

        // Removal goes by name only, so whatever bridge is registered under that name is dropped,
        // not just this instance.
        registeredBridges.remove(bridgeName);
    }

    /**
     * 为页面绑定Jockey，并加载该页面可用的bridge
     */
    public void bindWebView(String pageKey, final JarvisWebview webView, WebViewClient webViewClient, final JarvisWebviewFragment fragment) {
        // An empty key returns before any Jockey is set up or tagged on the view.
        if (TextUtils.isEmpty(pageKey)) {
            return;
        }

        final Jockey jockey = JockeyImpl.getDefault();
        jockey.setWebViewClient(webViewClient);
        jockey.configure(webView);
        fragment.setJockey(jockey);

        webView.setOnLoadUrlListener(new OnLoadUrlListener() {
            @Override
            public void onChange(String url) {
                currentUrl = url;
            }
        });

        this.pageKey = pageKey;
        // Cleared first so that bridges of the previously bound page do not carry over.
        activeBridges.clear();
        Map<String, JarvisWebviewJsBridge> pageBridge = pageBridges.get(pageKey);
        if (pageBridge == null) {
            activeBridges.putAll(registeredBridges);
            // On the first bind, the registry map object itself is stored, not a copy. Later
            // register or unregister calls therefore change this page's saved set until
            // removeBridge replaces it with a copy.
            pageBridge = registeredBridges;
            pageBridges.put(pageKey, pageBridge);
        } else {
            activeBridges.putAll(pageBridge);
        }

        jockey.setOnInterceptEventListener(new BridgeInterceptor(this, jockey, fragment));

        // Must happen before any send or removeBridge call on this view.
        webView.setTag(R.id.jockey_tag, jockey);
    }

    public void removePageBridges(String pageKey) {
        // With the entry gone, the next bindWebView for this key starts again from the full
        // registry.
        pageBridges.remove(pageKey);
    }

    public Map<String, JarvisWebviewJsBridge> getRegisteredBridges() {
        return new HashMap<>(registeredBridges);
    }

    /**
     * 使用当前的bridge来加载，如果没有，再默认加载
     */
    public void loadImage(Context context, ImageView imageView, String imagePath, String loadImagePlaceholderSource) {
        // Looks up the bridge registered under the literal name "LoadImageBridge". Without one,
        // the default loader runs and the placeholder argument is ignored.
        final LoadImageBridge bridge = (LoadImageBridge) activeBridges.get("LoadImageBridge");
        if (bridge != null) {
            bridge.loadImage(context, imageView, imagePath, loadImagePlaceholderSource);
        } else {
            MyBitmapUtil.getInstance().disPlay(imageView, imagePath);
        }
    }

    /**
     * 发送给H5信息
     */
    public void sendToJs(WebView webView, String name) {
        // Relies on bindWebView having tagged this view; without the tag the Jockey is null and
        // the call throws.
        final Jockey jockey = (Jockey) webView.getTag(jockeyTagKey);
        jockey.send(name, webView);
    }

    /**
     * 发送给H5信息，并把回调结果转换为callback需要的类型
     */
    public void sendToJsWithCallback(WebView webView, String name, final NativeToJsCallback callback) {
        final Jockey jockey = (Jockey) webView.getTag(jockeyTagKey);
        jockey.send(name, webView, new JockeyCallback() {
            @Override
            public void call(Map<Object, Object> result) {
                // For a String target, the raw result map is passed on as is. Any other type is
                // built by serializing the map with Gson and parsing it into toType.
                final Type toType = callback.getToType();
                if (toType == String.class) {
                    callback.onCallBack(name, result);
                } else {
                    final String toJson = GsonUtil.getGson().toJson(result);
                    GsonUtil.getGson().fromJson(toJson, toType);
                    callback.onCallBack(name, GsonUtil.getGson().fromJson(toJson, toType));
                }
            }
        });
    }

    /**
     * 发送给H5信息
     */
    public void sendToJsWithParams(WebView webView, String name, Map<String, Object> params) {
        final Jockey jockey = (Jockey) webView.getTag(jockeyTagKey);
        jockey.send(name, webView, params);
    }

    /**
     * 发送给H5信息，并把回调结果转换为callback需要的类型
     */
    public void sendToJsWithParamsAndCallback(WebView webView, String name, Map<String, Object> params, final NativeToJsCallback callback) {
        final Jockey jockey = (Jockey) webView.getTag(jockeyTagKey);
        jockey.send(name, webView, params, new JockeyCallback() {
            @Override
            public void call(Map<Object, Object> result) {
                final Type toType = callback.getToType();
                if (toType == String.class) {
                    callback.onCallBack(name, result);
                } else {
                    final String toJson = GsonUtil.getGson().toJson(result);
                    GsonUtil.getGson().fromJson(toJson, toType);
                    callback.onCallBack(name, GsonUtil.getGson().fromJson(toJson, toType));
                }
            }
        });
    }

    /**
     * 解绑bridge，并更新当前页面保存的bridge
     */
    public void removeBridge(WebView webView, String bridgeName) {
        // Nothing is removed for a null view.
        if (webView == null) {
            return;
        }
        final Jockey jockey = (Jockey) webView.getTag(jockeyTagKey);
        if (jockey != null) {
            jockey.off(bridgeName);
            final Bridge bridge = activeBridges.get(bridgeName);
            if (bridge != null &&
                    !TextUtils.isEmpty(bridge.nameOfBridge()) &&
                    TextUtils.equals(bridgeName, bridge.nameOfBridge())) {
                activeBridges.remove(bridge.nameOfBridge());
                // The saved set becomes a copy of the remaining active bridges, stored under the
                // last bound pageKey, so a later bind of that page also lacks the removed bridge.
                pageBridges.put(pageKey, new HashMap<>(activeBridges));
            }
        }
    }

}
