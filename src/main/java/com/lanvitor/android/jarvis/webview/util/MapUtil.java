/*
 * Reads an int from a loosely typed map value.
 */
package com.lanvitor.android.jarvis.webview.util;

import java.util.Map;

public class MapUtil {

    /**
     * 取整数值：数字或数字文本，否则返回默认值
     */
    public static int optInt(Map<String, Object> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        // Number values are truncated by intValue, so 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text goes through parseDouble and is then cast: "3.9" gives 3, "abc" gives the
            // default, and a null map or missing key also gives the default.
            return value == null ? defaultValue : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
