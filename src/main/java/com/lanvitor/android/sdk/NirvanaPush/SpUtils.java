/*
 * Wraps one private SharedPreferences file, named im unless another file name is given, with typed
 * getters and a bulk writer. Missing int and long keys return -1, and missing strings and string
 * sets return null. putValues picks the put method from each value's runtime type.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class SpUtils {
    public static String DEFAULT_FILE = "im";
    public SharedPreferences sharedPreferences;

    public SpUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE);
    }

    public SpUtils(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

    }

    public void clear(){
        sharedPreferences.edit().clear().apply();
    }

    /**
     * defau is unboxed, so passing null throws NullPointerException.
     */
    public boolean getBoolean(String key,Boolean defau){
       return sharedPreferences.getBoolean(key,defau);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, -1);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, -1);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public Set<String> getStringSet(String key) {
        return sharedPreferences.getStringSet(key, null);
    }


    /**
     * A key paired with an untyped value for putValues; the value's class decides how it is
     * stored.
     */
    public static class ContentValue {
        public String key;
        public Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }


    /**
     * Values of any other type, including null, are skipped without error. apply() follows each
     * put, so each entry is committed to memory as soon as it is added.
     */
    public void putValues(ContentValue... values) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (ContentValue value : values) {
            if (value.value instanceof String) {
                editor.putString(value.key, value.value.toString()).apply();
            }
            if (value.value instanceof Integer) {
                // Integer and Long values round-trip through toString and parse; for example, 42
                // is stored as 42.
                editor.putInt(value.key, Integer.parseInt(value.value.toString())).apply();
            }
            if (value.value instanceof Long) {
                editor.putLong(value.key, Long.parseLong(value.value.toString())).apply();
            }
            if (value.value instanceof Boolean) {
                editor.putBoolean(value.key, Boolean.parseBoolean(value.value.toString())).apply();
            }
            if (value.value instanceof Set) {
                try {
                    // The cast is unchecked, so the set's elements are taken to be strings.
                    @SuppressWarnings("unchecked") Set<String> vaule = (Set<String>) value.value;
                    editor.putStringSet(value.key, vaule).apply();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
