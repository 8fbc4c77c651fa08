/*
 * Converts between React Native bridge maps and plain Java maps.
 */
package com.lanvitor.android.sdk.naughty.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {
    public static Map<String, Object> toMap(ReadableMap readableMap) {
        // A null map gives a new, empty HashMap instead of null.
        return readableMap == null ? new HashMap<String, Object>() : readableMap.toHashMap();
    }

    @SuppressWarnings("unchecked")
    public static WritableMap toWritableMap(Map<String, ?> map) {
        // The cast only widens the value type for the call; no values are checked here.
        return Arguments.makeNativeMap((Map<String, Object>) map);
    }
}
