/*
 * Wraps one private SharedPreferences file, opened by a given name or under DEFAULT_FILE. Typed
 * getters fall back to fixed defaults, and a varargs writer stores each ContentValue by its
 * runtime type. Values are written as key/value pairs through putValues and read back with the
 * getter that matches the type they were stored as.
 */
package com.lanvitor.android.sdk.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpUtils {

    /**
     * Name of the file used by the one-argument constructor. It is a mutable static, so a change
     * affects only instances created afterwards.
     */
    public static String DEFAULT_FILE = "kirin";

    public SharedPreferences sharedPreferences;

    public SpUtils(Context context, String name) {
        this.sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    public SpUtils(Context context) {
        this.sharedPreferences = context.getSharedPreferences(DEFAULT_FILE,
                Context.MODE_PRIVATE);
    }

    public void clear() {
        this.sharedPreferences.edit().clear().commit();
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return this.sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key;
     * getLong behaves the same way.
     */
    public int getInt(String key) {
        return this.sharedPreferences.getInt(key, -1);
    }

    public long getLong(String key) {
        return this.sharedPreferences.getLong(key, -1L);
    }

    public String getString(String key) {
        return this.sharedPreferences.getString(key, null);
    }

    /**
     * Each value is tested against String, Integer, Long and Boolean in turn and committed right
     * after its put, so entries before a failing one are already persisted. A value of any other
     * type, or null, is skipped without error; for example ContentValue("n", 5L) matches only the
     * Long branch and is stored with putLong.
     */
    public void putValues(ContentValue... contentValues) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        for (ContentValue contentValue : contentValues) {
            if (contentValue.value instanceof String) {
                editor.putString(contentValue.key, contentValue.value.toString()).commit();
            }
            if (contentValue.value instanceof Integer) {
                editor.putInt(contentValue.key, Integer.parseInt(contentValue.value.toString())).commit();
            }
            if (contentValue.value instanceof Long) {
                editor.putLong(contentValue.key, Long.parseLong(contentValue.value.toString())).commit();
            }
            if (contentValue.value instanceof Boolean) {
                editor.putBoolean(contentValue.key, Boolean.parseBoolean(contentValue.value.toString())).commit();
            }
        }
    }

    /**
     * Pairs a preference key with a value whose runtime class picks the put method in putValues.
     */
    public static class ContentValue {
        public String key;
        public Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

}
