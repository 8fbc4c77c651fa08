/*
 * Converts Java values into React Native bridge maps and arrays. It works recursively, switching
 * on each value's runtime type. Objects that match no known type pass through Gson's toJsonTree
 * and are then rebuilt from the JSON tree by pushJsonToArray and putJsonToMap. rnCall runs a
 * router call named by a string and hands the converted result to a JavaScript callback.
 */
package com.lanvitor.matador.utils;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanvitor.android.router.core.Callable;
import com.lanvitor.android.router.core.ExceptionCallable;
import com.lanvitor.android.router.core.Router;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class RouterUtil {

    /**
     * Checks run in order and the first match wins; Float, Short, Byte and Character match none of
     * the typed branches and reach the Gson fallback.
     */
    public static void pushValueToArray(WritableArray array, Object value) {
        if (value == null) {
            array.pushNull();
        } else if (value instanceof Double) {
            array.pushDouble((Double) value);
        } else if (value instanceof Integer) {
            array.pushInt((Integer) value);
        } else if (value instanceof Long) {
            // Long goes in as its decimal string, so 12345678901234L arrives as "12345678901234"
            // rather than as a number.
            array.pushString(String.valueOf(value));
        } else if (value instanceof Boolean) {
            array.pushBoolean((Boolean) value);
        } else if (value instanceof String) {
            array.pushString((String) value);
        } else if (value.getClass().isArray()) {
            WritableArray childArray = Arguments.createArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; ++i) {
                pushValueToArray(childArray, Array.get(value, i));
            }
            array.pushArray(childArray);
        } else if (value instanceof Collection) {
            array.pushArray(toWritableArray((Collection<?>) value));
        } else if (value instanceof Map) {
            //noinspection unchecked
            array.pushMap(toWritableMap((Map<String, ?>) value));
        } else {
            // A plain object such as UserInfo becomes a nested map of its fields; Gson by default
            // omits null fields, so they are absent rather than null.
            pushJsonToArray(array, new Gson().toJsonTree(value));
        }
    }

    /**
     * Mirrors pushValueToArray branch for branch, writing under key instead of appending.
     */
    public static void putValueToMap(WritableMap map, String key, Object value) {
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Double) {
            map.putDouble(key, (Double) value);
        } else if (value instanceof Integer) {
            map.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            map.putString(key, String.valueOf(value));
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            map.putString(key, (String) value);
        } else if (value.getClass().isArray()) {
            WritableArray array = Arguments.createArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; ++i) {
                pushValueToArray(array, Array.get(value, i));
            }
            map.putArray(key, array);
        } else if (value instanceof Collection) {
            map.putArray(key, toWritableArray((Collection<?>) value));
        } else if (value instanceof Map) {
            //noinspection unchecked
            map.putMap(key, toWritableMap((Map<String, ?>) value));
        } else {
            putJsonToMap(map, key, new Gson().toJsonTree(value));
        }
    }

    /**
     * Rebuilds a Gson tree; objects and arrays recurse through putJsonToMap and this method, so
     * nesting depth is kept.
     */
    public static void pushJsonToArray(WritableArray array, JsonElement json) {
        if (json.isJsonNull()) {
            array.pushNull();
        } else if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            WritableMap childMap = Arguments.createMap();
            Iterator<Map.Entry<String, JsonElement>> it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JsonElement> entry = it.next();
                putJsonToMap(childMap, entry.getKey(), entry.getValue());
            }
            array.pushMap(childMap);
        } else if (json.isJsonArray()) {
            JsonArray jsonArray = json.getAsJsonArray();
            WritableArray childArray = Arguments.createArray();
            for (int i = 0, size = jsonArray.size(); i < size; i++) {
                pushJsonToArray(childArray, jsonArray.get(i));
            }
            array.pushArray(childArray);
        } else if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isBoolean()) {
                array.pushBoolean(jsonPrimitive.getAsBoolean());
            } else if (jsonPrimitive.isNumber()) {
                Number number = jsonPrimitive.getAsNumber();
                // Only a number held as an Integer becomes an int; every other Number goes in as a
                // double, so numbers inside a Gson tree do not follow the Long-to-string rule
                // above.
                if (number instanceof Integer) {
                    array.pushInt((Integer) number);
                } else {
                    array.pushDouble(number.doubleValue());
                }
            } else {
                // Remaining primitives are strings and are passed through unchanged.
                array.pushString(jsonPrimitive.getAsString());
            }
        }
    }

    /**
     * Same mapping as pushJsonToArray, writing under key into map.
     */
    public static void putJsonToMap(WritableMap map, String key, JsonElement json) {
        if (json.isJsonNull()) {
            map.putNull(key);
        } else if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            WritableMap childMap = Arguments.createMap();
            Iterator<Map.Entry<String, JsonElement>> it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JsonElement> entry = it.next();
                putJsonToMap(childMap, entry.getKey(), entry.getValue());
            }
            map.putMap(key, childMap);
        } else if (json.isJsonArray()) {
            JsonArray jsonArray = json.getAsJsonArray();
            WritableArray childArray = Arguments.createArray();
            for (int i = 0, size = jsonArray.size(); i < size; i++) {
                pushJsonToArray(childArray, jsonArray.get(i));
            }
            map.putArray(key, childArray);
        } else if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isBoolean()) {
                map.putBoolean(key, jsonPrimitive.getAsBoolean());
            } else if (jsonPrimitive.isNumber()) {
                Number number = jsonPrimitive.getAsNumber();
                if (number instanceof Integer) {
                    map.putInt(key, (Integer) number);
                } else {
                    map.putDouble(key, number.doubleValue());
                }
            } else {
                map.putString(key, jsonPrimitive.getAsString());
            }
        }
    }

    /**
     * An empty collection yields an empty array.
     */
    public static WritableArray toWritableArray(Collection<?> collection) {
        WritableArray result = Arguments.createArray();
        for (Object value : collection) {
            pushValueToArray(result, value);
        }
        return result;
    }

    /**
     * Order follows the map's own entry iteration.
     */
    public static WritableMap toWritableMap(Map<String, ?> map) {
        WritableMap result = Arguments.createMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            putValueToMap(result, entry.getKey(), entry.getValue());
        }
        return result;
    }



    /**
     * context is passed through unchanged to the parsed Callable.
     */
    public static void rnCall(Activity context, String callName, final Callback resultCallback) {
        Callable callable = Router.parse(callName);
        // An ExceptionCallable is not called; resultCallback then gets an error in its first position.
        if (callable instanceof ExceptionCallable) {
            resultCallback.invoke("Unknown call: " + callName);
        } else {
            // On success the callback gets null first and the converted map second, so JavaScript
            // can test the first argument to tell success from error.
            callable.call(context, result -> resultCallback.invoke(null, toWritableMap(result)));
        }
    }

}
