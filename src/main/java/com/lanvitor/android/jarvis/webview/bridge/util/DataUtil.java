/*
 * Puts one entry into a map, creating a HashMap when the given map is null.
 */
package com.lanvitor.android.jarvis.webview.bridge.util;

import java.util.HashMap;
import java.util.Map;

public class DataUtil {

    /**
     * 放入一项数据，map 为空时新建
     */
    public static Map<String, Object> putData(Map<String, Object> map, String key, Object value) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        // Callers must use the returned map, because a null argument means the entry went into a
        // new one.
        return map;
    }
}
