/*
 * Listens for Jockey events from the page and, for a name found among the manager's active
 * bridges, attaches a BridgeEventHandler for that name on demand.
 */
package unnamed;

import android.text.TextUtils;

import com.jockey.Jockey;
import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

    public class BridgeInterceptor implements Jockey.OnInterceptEventListener {
        public final WebBridgeManager manager;

        public final Jockey jockey;

        public final JarvisWebviewFragment fragment;

        public BridgeInterceptor(WebBridgeManager manager, Jockey jockey, JarvisWebviewFragment fragment) {
            this.manager = manager;
            this.jockey = jockey;
            this.fragment = fragment;
        }

        @Override
        public boolean onIntercept(String bridgeName) {
            JarvisWebviewJsBridge bridge = WebBridgeManager.getActiveBridges(manager).get(bridgeName);
            // The bridge must also report a non-empty name equal to the requested one; otherwise
            // nothing is attached and false is returned.
            if (bridge != null &&
                    !TextUtils.isEmpty(bridge.nameOfBridge()) &&
                    bridge.nameOfBridge().equals(bridgeName)) {
                // The handler keeps this interceptor so it can reach the fragment and the manager
                // when the event runs.
                jockey.on(bridgeName, new BridgeEventHandler(this, bridgeName, bridge));
                return true;
            }
            return false;
        }
    }
