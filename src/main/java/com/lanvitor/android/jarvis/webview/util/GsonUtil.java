/*
 * Merges Gson JsonObjects in place and provides a shared Gson whose Map deserialization turns
 * whole-number JSON values into Long. mergeJsonObjects walks the addition's entries. New keys are
 * copied, and pairs of objects or arrays recurse. Any other clash goes to resolveConflict under a
 * ConflictStrategy. extendJsonObject applies the merge with PREFER_NON_NULL for each object in
 * turn, while getGson builds the shared instance once.
 */
package com.lanvitor.android.jarvis.webview.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonUtil {

    /**
     * Created by getGson; read it through getGson so it exists.
     */
    public static Gson gson;

    /**
     * Used only for a key present in both objects whose two values are not both arrays and not
     * both objects.
     */
    public enum ConflictStrategy {
        THROW_EXCEPTION, /**如果JsonObjects有重复key则抛出异常**/
        PREFER_FIRST_OBJ,/**如果JsonObjects有重复key则优先保留第一个Obj的内容**/
        PREFER_SECOND_OBJ,/**如果JsonObjects有重复key则优先保留第二个Obj的内容**/
        PREFER_NON_NULL /**保证字段不为空**/
    }

    public static class JsonObjectExtensionConflictException extends Exception {
        public JsonObjectExtensionConflictException(String message) {
            super(message);
        }
    }

    /**
     * Target already holds key. Example with PREFER_NON_NULL: {"a":1} merged with {"a":null} keeps
     * 1, while {"a":null} merged with {"a":2} gives 2. PREFER_FIRST_OBJ leaves the target
     * untouched.
     */
    public static void resolveConflict(String key, JsonObject target, JsonElement valueToAdd, ConflictStrategy conflictStrategy) throws JsonObjectExtensionConflictException {
        switch (conflictStrategy) {
            case PREFER_FIRST_OBJ:
                break;
            case PREFER_SECOND_OBJ:
                target.add(key, valueToAdd);
                break;
            case PREFER_NON_NULL:
                if (!valueToAdd.isJsonNull()) {
                    target.add(key, valueToAdd);
                }
                break;
            case THROW_EXCEPTION:
                throw new JsonObjectExtensionConflictException("Key " + key + " exists in both objects and the conflict resolution strategy is " + conflictStrategy);
            // Reached only by a constant not handled above.
            default:
                throw new UnsupportedOperationException("The conflict strategy " + conflictStrategy + " is unknown and cannot be processed");
        }
    }

    /**
     * Mutates target; addition is only read.
     */
    public static void mergeJsonObjects(JsonObject target, JsonObject addition, ConflictStrategy conflictStrategy) throws JsonObjectExtensionConflictException {
        for (Map.Entry<String, JsonElement> jsonElementEntry : addition.entrySet()) {
            String key = jsonElementEntry.getKey();
            JsonElement valueToAdd = jsonElementEntry.getValue();

            if (target.has(key)) {
                JsonElement targetValue = target.get(key);
                // Two arrays are merged index by index rather than replaced.
                if (targetValue.isJsonArray() && valueToAdd.isJsonArray()) {
                    JsonArray targetArray = targetValue.getAsJsonArray();
                    JsonArray valueToAddJsonArray = valueToAdd.getAsJsonArray();

                    int targetSize = targetArray.size();
                    boolean overflowed = false;
                    int maxSize = targetArray.size();
                    if (valueToAddJsonArray.size() > maxSize) {
                        overflowed = true;
                        maxSize = valueToAddJsonArray.size();
                    }
                    // Indexes below the target's size read both arrays, so here the addition must
                    // be at least as long as the target and hold objects at those indexes;
                    // getAsJsonObject throws on any other element.
                    for (int i = 0; i < maxSize; i++) {
                        if (i < targetSize) {
                            JsonElement e1 = targetArray.get(i);
                            JsonElement e2 = valueToAddJsonArray.get(i);
                            mergeJsonObjects(e1.getAsJsonObject(), e2.getAsJsonObject(), conflictStrategy);
                        } else if (i >= targetSize && overflowed) { //超过最大key值的部分，直接加入到target中
                            targetArray.add(valueToAddJsonArray.get(i));
                        }
                    }
                } else if (targetValue.isJsonObject() && valueToAdd.isJsonObject()) {
                    // Nested objects recurse, so the strategy is applied at the deepest clashing
                    // key.
                    mergeJsonObjects(targetValue.getAsJsonObject(), valueToAdd.getAsJsonObject(), conflictStrategy);
                } else {
                    resolveConflict(key, target, valueToAdd, conflictStrategy);
                }

            } else {
                // Copied even when the value is JsonNull, whatever the strategy.
                target.add(key, valueToAdd);
            }
        }
    }

    /**
     * 合并一个或多个JsonObject
     */
    public static void extendJsonObject(JsonObject targetJsonObj, JsonObject... itemsToAdd) throws JsonObjectExtensionConflictException {
        // Items are merged in order, and each sees the result of the earlier ones, so a later
        // non-null value replaces an earlier one.
        for (JsonObject jsonElement : itemsToAdd) {
            mergeJsonObjects(targetJsonObj, jsonElement, ConflictStrategy.PREFER_NON_NULL);
        }
    }

    /**
     * Double-checked lazy creation: the unlocked check skips the lock once built, and the locked
     * check stops two threads from both building.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    Type type = new TypeToken<Map<Object, Object>>() {
                    }.getType();
                    // Gson matches registered adapters by exact type, so Map<Object, Object> and
                    // Map<String, Object> each need their own registration.
                    builder.registerTypeAdapter(type, new MapDeserializerDoubleAsIntFix());
                    Type type1 = new TypeToken<Map<String, Object>>() {
                    }.getType();
                    builder.registerTypeAdapter(type1, new MapDeserializerDoubleAsIntFix());
                    gson = builder.create();
                }
            }

        }
        return gson;
    }

    public static <T> List<T> parseStringToList(String value, Class<T[]> clazz) {
        // A plain Gson, not getGson, so the Map number fix does not apply here.
        Gson gson = new Gson();
        T[] array = gson.fromJson(value, clazz);
        // Arrays.asList gives a fixed-size list backed by the array; add and remove throw.
        return Arrays.asList(array);
    }


    /**
     * Converts a JSON tree into plain Java values: arrays become ArrayList, and objects become
     * LinkedTreeMap in key order. Primitives become Boolean, String, Long or Double, and JSON null
     * becomes null.
     */
    public static class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<Object, Object>> {
        public Object read(JsonElement json) {

            if (json.isJsonArray()) {
                List<Object> list = new ArrayList<Object>();
                JsonArray arr = json.getAsJsonArray();
                for (JsonElement anArr : arr) {
                    list.add(read(anArr));
                }
                return list;
            } else if (json.isJsonObject()) {
                Map<Object, Object> map = new LinkedTreeMap<Object, Object>();
                JsonObject obj = json.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
                for (Map.Entry<String, JsonElement> entry : entitySet) {
                    map.put(entry.getKey(), read(entry.getValue()));
                }
                return map;
            } else if (json.isJsonPrimitive()) {
                JsonPrimitive prim = json.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    return prim.getAsBoolean();
                } else if (prim.isString()) {
                    return prim.getAsString();
                } else if (prim.isNumber()) {
                    Number num = prim.getAsNumber();
                    // Example: 3.0 equals its longValue 3, so it becomes Long 3. 2.5 differs
                    // from its longValue 2, so it stays Double 2.5.
                    if (num.doubleValue() == num.longValue()) {
                        return num.longValue();
                    } else {
                        return num.doubleValue();
                    }
                }
            }
            return null;
        }


        @Override
        @SuppressWarnings("Unchecked")
        public Map<Object, Object> deserialize(JsonElement json, Type typeOfT,
                                               JsonDeserializationContext context) throws JsonParseException {

            // A top-level JSON array makes read return a List, and this cast then throws
            // ClassCastException.
            return (Map<Object, Object>) read(json);
        }

    }

}
