/*
 * Validates JSON text by kind and merges JSON values in place: objects key by key and deep,
 * recording what was overwritten, arrays by appending.
 */
package com.lanvitor.android.sdk.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class JsonHelper {

    public static boolean validateObj(String value) {
        return parse(value) instanceof JsonObject;
    }

    public static boolean validateArr(String value) {
        return parse(value) instanceof JsonArray;
    }

    /**
     * Any parse error gives null, which fails both instanceof checks.
     */
    private static JsonElement parse(String value) {
        try {
            return new JsonParser().parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Merges newObj into oldObj, nested objects key by key; each value it overwrites is kept in
     * replaceObj.
     */
    public static JsonObject merge(JsonObject oldObj, JsonObject newObj, JsonObject replaceObj) {
        for (Map.Entry<String, JsonElement> entry : newObj.entrySet()) {
            String key = entry.getKey();
            JsonElement oldElement = oldObj.get(key);
            // Both sides objects: recurse and record only the inner keys that changed; old
            // {a:{x:1,y:2}} with new {a:{x:3}} gives {a:{x:3,y:2}} and replaceObj {a:{x:1}}.
            if (oldElement != null && oldElement.isJsonObject() && entry.getValue().isJsonObject()) {
                JsonObject replaced = new JsonObject();
                merge(oldElement.getAsJsonObject(), entry.getValue().getAsJsonObject(), replaced);
                replaceObj.add(key, replaced);
            } else {
                // A key new to oldObj has nothing to record, so replaceObj gets no entry for it.
                if (oldElement != null) {
                    replaceObj.add(key, oldElement);
                }
                oldObj.add(key, entry.getValue());
            }
        }
        return oldObj;
    }

    /**
     * Appends the new elements after the old ones.
     */
    public static JsonArray merge(JsonArray oldArr, JsonArray newArr) {
        // oldArr itself is changed and returned; [1,2] and [3] give [1,2,3].
        oldArr.addAll(newArr);
        return oldArr;
    }
}
