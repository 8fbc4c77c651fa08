/*
 * Keeps string values in one process-wide in-memory map and forwards typed key/value reads and
 * writes to the default preferences instance of FcPrefsWrapper. The car id and share url helpers
 * are fixed keys in that same map, so putMemoryData("carId", ...), removeMemoryData or
 * clearMemoryCache also change what getCachedCarId returns. Memory values are lost when the
 * process ends, while preference values go through the wrapper. The map is a plain HashMap with no
 * locking, so calls from several threads need outside ordering.
 */
package com.lanvitor.fengche.sdk.io;

import androidx.annotation.NonNull;

import com.lanvitor.fengche.sdk.io.prefs.FcPrefsWrapper;

import java.util.HashMap;
import java.util.Map;

public class CacheDataUtil {

    public static String getCachedCarId() {
        // containsKey is checked first, so a key stored with a null value returns null rather than
        // "".
        if (memoryCache.containsKey("carId")) {
            return memoryCache.get("carId");
        }
        return "";
    }

    public static void setCachedCarId(String carId) {
        memoryCache.put("carId", carId);
    }

    public static String getCachedShareUrl() {
        if (memoryCache.containsKey("shareUrl")) {
            return memoryCache.get("shareUrl");
        }
        return "";
    }

    public static void setCachedShareUrl(String shareUrl) {
        memoryCache.put("shareUrl", shareUrl);
    }

    /**
     * Public and mutable, so callers can also change the map directly, bypassing these helpers.
     */
    @NonNull
    public static Map<String, String> memoryCache = new HashMap<>();

    public static void putMemoryData(String key, String data) {
        memoryCache.put(key, data);
    }

    public static String getMemoryData(String key, String defaultVal) {
        // The default is used only when the key is absent; a key mapped to null still returns
        // null.
        if (memoryCache.containsKey(key)) {
            return memoryCache.get(key);
        } else {
            return defaultVal;
        }
    }

    public static void removeMemoryData(String key) {
        memoryCache.remove(key);
    }

    public static void clearMemoryCache() {
        memoryCache.clear();
    }

    public static void putPrefData(String key, String data) {
        FcPrefsWrapper.getDefaultPrefsInstance().putString(key, data);
    }

    /**
     * The overload is picked by the type of the default value, so the same key should always be
     * read with the type it was written with.
     */
    public static String getPrefData(String key, String defaultVal) {
        return FcPrefsWrapper.getDefaultPrefsInstance().getString(key, defaultVal);
    }

    public static void putPrefData(String key, boolean data) {
        FcPrefsWrapper.getDefaultPrefsInstance().putBoolean(key, data);
    }

    public static boolean getPrefData(String key, boolean defaultVal) {
        return FcPrefsWrapper.getDefaultPrefsInstance().getBoolean(key, defaultVal);
    }

    public static void putPrefData(String key, int data) {
        FcPrefsWrapper.getDefaultPrefsInstance().putInt(key, data);
    }

    public static int getPrefData(String key, int defaultVal) {
        return FcPrefsWrapper.getDefaultPrefsInstance().getInt(key, defaultVal);
    }

    public static void putPrefData(String key, long data) {
        FcPrefsWrapper.getDefaultPrefsInstance().putLong(key, data);
    }

    public static long getPrefData(String key, long defaultVal) {
        return FcPrefsWrapper.getDefaultPrefsInstance().getLong(key, defaultVal);
    }

    public static void removePrefData(String key) {
        FcPrefsWrapper.getDefaultPrefsInstance().remove(key);
    }

    public static void clearDefaultPrefCacheDate() {
        FcPrefsWrapper.getDefaultPrefsInstance().clear();
    }
}
