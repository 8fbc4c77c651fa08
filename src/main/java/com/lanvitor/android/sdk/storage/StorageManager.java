/*
 * Serves the storage route: each call loads the whole JSON file into an object, changes it, writes
 * it back through FileHelper.write and replies once with an error and a value. get, delete and
 * modify are synchronized on the class, so one load-change-save runs at a time in this process. A
 * file that cannot be prepared or read gives INNER_ERROR, a missing key NOT_EXIST_ERROR, bad put
 * or patch input PARAM_FORMAT_ERROR.
 */
package com.lanvitor.android.sdk.storage;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.storage.StorageManagerInner.ResultError;

import java.util.Map;

/**
 * The "storage" route: values kept as JSON under keys in the storage file, each call answered
 * through Router.invokeCallback as {error, value} (see StorageManagerInner.generateResult).
 * put and patch take the new values as JSON text per kind: object, string, array, number.
 */
public final class StorageManager {

    public static synchronized void get(Context context, int requestCode, String key) {
        JsonObject root = load(context);
        // A null from StorageManagerInner.get means the key was not found.
        JsonElement value = root == null ? null : StorageManagerInner.get(root, key);
        JsonObject result = null;
        if (value != null) {
            result = new JsonObject();
            // The value comes back wrapped under its key: key "a" holding 1 replies {"a":1}.
            result.add(key, value);
        }
        // A failed load wins over not found.
        reply(requestCode, root == null ? ResultError.INNER_ERROR
                : value == null ? ResultError.NOT_EXIST_ERROR : ResultError.NO_ERROR, result);
    }

    public static void put(Context context, int requestCode, Map<String, String> object,
                           Map<String, String> string, Map<String, String> array, Map<String, String> number) {
        modify(context, requestCode, false, object, string, array, number);
    }

    public static void patch(Context context, int requestCode, Map<String, String> object,
                             Map<String, String> string, Map<String, String> array, Map<String, String> number) {
        modify(context, requestCode, true, object, string, array, number);
    }

    public static synchronized void delete(Context context, int requestCode, String key) {
        JsonObject root = load(context);
        // Passed to StorageManagerInner.delete and sent as the reply value when the deletion
        // succeeds.
        JsonObject replaced = new JsonObject();
        if (root == null) {
            reply(requestCode, ResultError.INNER_ERROR, null);
        } else if (!StorageManagerInner.delete(root, replaced, key)) {
            reply(requestCode, ResultError.NOT_EXIST_ERROR, null);
        } else {
            // On a failed write the reply is INNER_ERROR but still carries replaced.
            reply(requestCode, save(root) ? ResultError.NO_ERROR : ResultError.INNER_ERROR, replaced);
        }
    }

    private static synchronized void modify(Context context, int requestCode, boolean patch, Map<String, String> object,
                                            Map<String, String> string, Map<String, String> array, Map<String, String> number) {
        // Keys are checked before the file is loaded, so bad input never touches storage.
        if (!StorageManagerInner.checkMultiKeys(object, string, array, number)) {
            reply(requestCode, ResultError.PARAM_FORMAT_ERROR, null);
            return;
        }
        JsonObject root = load(context);
        if (root == null) {
            reply(requestCode, ResultError.INNER_ERROR, null);
            return;
        }
        JsonObject replaced = new JsonObject();
        // put and patch differ only in which StorageManagerInner method applies the maps; replaced
        // collects the overwritten values.
        boolean done = patch ? StorageManagerInner.patch(root, replaced, object, string, array, number)
                : StorageManagerInner.put(root, replaced, object, string, array, number);
        // Nothing is saved on false; root was loaded fresh for this call, so any partial change to
        // it is dropped.
        if (!done) {
            reply(requestCode, ResultError.PARAM_FORMAT_ERROR, null);
        } else {
            reply(requestCode, save(root) ? ResultError.NO_ERROR : ResultError.INNER_ERROR, replaced);
        }
    }

    private static JsonObject load(Context context) {
        try {
            // init must succeed before the file is read; otherwise the caller replies INNER_ERROR.
            if (!StorageManagerInner.init(context)) {
                return null;
            }
            JsonElement root = new JsonParser().parse(FileHelper.read(StorageManagerInner.FILE_DEFAULT_JSON));
            // Valid JSON that is not an object, e.g. an array, starts from an empty object, which
            // the next save writes over the file.
            return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            // Read or parse errors give null and so INNER_ERROR.
            return null;
        }
    }

    private static boolean save(JsonObject root) {
        // The whole object is rewritten on every change.
        return FileHelper.write(StorageManagerInner.FILE_DEFAULT_JSON, root.toString());
    }

    private static void reply(int requestCode, ResultError error, JsonElement value) {
        // The request code routes the answer back to its caller's callback.
        Router.invokeCallback(requestCode, StorageManagerInner.generateResult(error, value));
    }
}
