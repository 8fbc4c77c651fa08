/*
 * Process-wide registry of local bridges keyed by the name each bridge reports. Registering the
 * same name again replaces the earlier bridge. onBridgeEnabled notifies them in the order their
 * names were first registered.
 */
package unnamed;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewLocalBridge;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 原生 Bridge 注册表
 */
public class LocalBridgeRegistry {
    public static final LocalBridgeRegistry INSTANCE = new LocalBridgeRegistry();

    public final Map<String, JarvisWebviewLocalBridge> bridges = new LinkedHashMap<>();

    public static LocalBridgeRegistry getInstance() {
        return INSTANCE;
    }

    public void registerBridge(JarvisWebviewLocalBridge bridge) {
        bridges.put(bridge.nameOfBridge(), bridge);
    }

    public void onBridgeEnabled() {
        for (JarvisWebviewLocalBridge bridge : bridges.values()) {
            bridge.onBridgeEnabled();
        }
    }
}
