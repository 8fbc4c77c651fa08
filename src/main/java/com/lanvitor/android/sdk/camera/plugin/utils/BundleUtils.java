/*
 * Converts between route param maps and Bundles for Intent extras; maps are copied into HashMaps
 * so they can travel as Serializable.
 */
package com.lanvitor.android.sdk.camera.plugin.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Route params to intent extras and back; maps and lists travel as Serializable. */
public class BundleUtils {

    public static HashMap<String, Object> bundle2Map(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        // A null bundle gives an empty map.
        if (bundle != null) {
            for (String key : bundle.keySet()) map.put(key, bundle.get(key));
        }
        return map;
    }

    public static Bundle map2Bundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // This is a shallow copy: only the outer map changes type, and the values inside it
            // are not checked.
            if (value instanceof Map && !(value instanceof HashMap)) value = new HashMap<>((Map<?, ?>) value);
            // Values that are not Serializable are left out.
            if (value == null || value instanceof Serializable) bundle.putSerializable(entry.getKey(), (Serializable) value);
        }
        return bundle;
    }
}
