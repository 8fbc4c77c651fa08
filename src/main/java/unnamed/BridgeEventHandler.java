/*
 * Runs one JS-to-native bridge call that BridgeInterceptor attached to Jockey. doPerform records a
 * buried point when the fragment's activity is available. It then wraps Jockey's completion
 * listener in a JsToNativeCallBack typed with the bridge's result type, reads the current URL from
 * the manager, and hands the converted params to the bridge.
 */
package unnamed;

import android.app.Activity;

import com.jockey.JockeyHandler;
import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.connectors.BuriedPointHelper;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewManager;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;
import com.lanvitor.android.jarvis.webview.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

    public class BridgeEventHandler extends JockeyHandler {
        public final BridgeInterceptor interceptor;

        public final String bridgeName;

        public final JarvisWebviewJsBridge bridge;

        public BridgeEventHandler(BridgeInterceptor interceptor, String bridgeName, JarvisWebviewJsBridge bridge) {
            this.interceptor = interceptor;
            this.bridgeName = bridgeName;
            this.bridge = bridge;
        }

        @Override
        public void doPerform(Map<Object, Object> params, OnCompletedListener completedListener) {
            LogUtil.instance().e("bridgeName: " + bridgeName + " ");
            final Activity activity = JarvisWebviewManager.getActivity(interceptor.fragment);
            if (activity != null) {
                BuriedPointHelper.noopBuriedPoint(activity, bridgeName, params);
            }
            final Type toType = bridge.getToType();
            final Type fromType = bridge.getFromType();
            final JsToNativeCallBack callback = new JsToNativeCallBack(completedListener, toType);

            final String currentUrl = WebBridgeManager.getCurrentUrl(interceptor.manager);
            // A String input type gets Map.toString(), for example {id=3}, not JSON. Any other
            // type is built by serializing the map to JSON with Gson and parsing that into
            // fromType, so map keys fill the matching fields of the target.
            if (fromType == String.class) {
                bridge.onTriggered(interceptor.fragment, currentUrl, params.toString(), callback);
            } else {
                bridge.onTriggered(interceptor.fragment, currentUrl, GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(params), fromType), callback);
            }
        }
    }
