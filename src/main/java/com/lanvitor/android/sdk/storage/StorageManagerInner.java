/*
 * Keeps a JSON key-value store under the app's private files directory and edits Gson JsonObject
 * trees in memory. init must run first: it fixes the root directory and default.json path, creates
 * them through FileHelper when missing, reverts backups, deletes leftover .tmp files, then hands
 * .del entries to a background thread. Callers validate four typed maps with checkMultiKeys, then
 * apply them with put (overwrite) or patch (merge), or use delete and get. Each write copies the
 * values it displaces into replaceObj. generateResult packs a ResultError and a JSON object into a
 * plain map for the caller.
 */
package com.lanvitor.android.sdk.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 这个类是 StorageManager 的内部实现
 */
public final class StorageManagerInner {

    public static String TAG = "StorageManager";
    /**
     * Set only after setup succeeds, so a failed init leaves it false and the next call runs the
     * whole setup again.
     */
    public static volatile boolean sInit = false;

    /* 各项配置内容 */
    public static String DIR_ROOT = null; /* 主目录 */
    /**
     * Null until init runs; both paths derive from Context.getFilesDir, giving <filesDir>/osp and
     * <filesDir>/osp/default.json.
     */
    public static String FILE_DEFAULT_JSON = null; /* 默认值配置文件 */
    /**
     * Suffixes are matched with endsWith against the paths FileHelper.list returns: .tmp entries
     * are deleted during init, .del entries in the background thread.
     */
    public static String SUFFIX_TMP = "." + "tmp"; /* 临时文件后缀 */
    public static String SUFFIX_DEL = "." + "del"; /* 待删除文件后缀 */
    public static String SUFFIX_DOT = "."; /* 后缀分隔点 */
    public static String SUFFIX_BAK = "." + "bak"; /* 备份文件后缀 */


    /* 基础操作  begin ---------------------------------------------------------------------------------------------- */

    public static synchronized boolean init(Context context) {
        // The check and the whole setup sit inside a synchronized method, so concurrent first
        // calls run the setup once.
        if (!sInit) {
            DIR_ROOT = context.getFilesDir().getAbsolutePath() + File.separator + "osp";
            FILE_DEFAULT_JSON = DIR_ROOT + File.separator + "default.json";

            // Creation is attempted when either the root directory or default.json is missing; a
            // failed mkdirs or newFiles makes init return false.
            if (!FileHelper.exists(2, DIR_ROOT) ||
                !FileHelper.exists(1, FILE_DEFAULT_JSON)) { /* 不存在相关文件则初始化 */
                if (!FileHelper.mkdirs(DIR_ROOT) ||
                    !FileHelper.newFiles(FILE_DEFAULT_JSON)) {
                    return false;
                }
            }
            /* 恢复bak文件 */
            if (!FileHelper.revertBak(DIR_ROOT)) {
                return false;
            }
            /* 清理 tmp 文件 */
            for (String tmpPath : FileHelper.list(new FileHelper.Filter<String>() {
                @Override
                public boolean doFilter(String filePath) {
                    return filePath.endsWith(SUFFIX_TMP);
                }
            }, DIR_ROOT)) {
                // Stops at the first .tmp file that cannot be deleted, so the remaining ones stay
                // until a later init call.
                if (!FileHelper.delete(tmpPath)) {
                    return false;
                }
            }
            // Marked ready before the cleanup thread starts, so callers never wait for .del
            // removal and no later init starts a second thread.
            sInit = true;
            /* 启动异步线程 - 清理 del 文件 */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String delPath : FileHelper.list(new FileHelper.Filter<String>() {
                        @Override
                        public boolean doFilter(String filePath) {
                            return filePath.endsWith(SUFFIX_DEL);
                        }
                    }, DIR_ROOT)) { /* 清理标记删除的文件或者目录 */
                        // A failed removal only logs a warning, because init has already returned
                        // true by then.
                        if (!FileHelper.deleteRealSpecial(delPath)) {
                            Log.w(TAG, "clean trash failed: " + delPath);
                        }
                    }
                }
            }).start();
        }
        return true;
    }

    /**
     * Returns false on the first entry of any map whose key is null or empty or whose value fails
     * its kind's check: JSON object, non-empty string, JSON array or number. A null map is
     * skipped, so passing four nulls gives true.
     */
    public static boolean checkMultiKeys(Map<String, String> objMap, Map<String, String> priMap,
                                         Map<String, String> arrMap, Map<String, String> numberMap) { /* 将要修改的 key 和 value 值如果不符合要求则报错 */
        if (objMap != null) {
            Set<Map.Entry<String, String>> entrySet = objMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!checkKey(key) || !JsonHelper.validateObj(value)) {
                    return false;
                }
            }
        }
        if (priMap != null) {
            Set<Map.Entry<String, String>> entrySet = priMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!checkKey(key) || TextUtils.isEmpty(value)) {
                    return false;
                }
            }
        }
        if (arrMap != null) {
            Set<Map.Entry<String, String>> entrySet = arrMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!checkKey(key) || !JsonHelper.validateArr(value)) {
                    return false;
                }
            }
        }
        if (numberMap != null) {
            Set<Map.Entry<String, String>> entrySet = numberMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!checkKey(key) || !checkNumber(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts any text that Long.parseLong or Double.parseDouble accepts; parse failures,
     * including null input, are caught and printed. For example "12" and "1.5" pass and "abc"
     * fails, while the double parse also lets through forms like "1e3" or "NaN".
     */
    public static boolean checkNumber(String valueStr) {
        Long valueLong = null;
        Double valueDouble = null;
        try {
            valueLong = Long.parseLong(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            valueDouble = Double.parseDouble(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueLong != null || valueDouble != null;
    }

    public static boolean checkKey(String key) {
        return !TextUtils.isEmpty(key);
    }

    /**
     * 修改后方法返回错误信息格式化成 map
     */
    public static Map<String, Object> generateResult(ResultError result, JsonElement val) {
        // Gson's default mapping to Object turns JSON numbers inside val into Double, so a stored
        // 5 comes back as 5.0; val is expected to be a JSON object.
        Gson gson = new Gson();
        Map<String, Object> valMap = gson.fromJson(val, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("error", result.content);
        resultMap.put("value", valMap);
        return resultMap;
    }

    /* 追加操作 */
    public static boolean put(JsonObject rootObj, JsonObject replaceObj, Map<String, String> objMap,
                              Map<String, String> priMap, Map<String, String> arrMap, Map<String, String> numberMap) { /* 可以将旧数据返回进去 */
        /* 先添加 */
        if (objMap != null) {
            // Overwrites each key and saves any value it displaces into replaceObj; keys that were
            // absent leave no entry there. Maps are applied in the order objects, strings, arrays,
            // numbers, so a key present in two maps ends with the later value, and replaceObj then
            // holds the earlier map's value rather than the one stored before the call. Values are
            // parsed without checks, so checkMultiKeys is expected to have passed first. Always
            // returns true.
            Set<Map.Entry<String, String>> entrySet = objMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (rootObj.has(key)) { /* 将 replaceObj 原来打包 */
                    JsonElement oldElement = rootObj.get(key);
                    replaceObj.add(key, oldElement);
                }
                rootObj.add(key, new JsonParser().parse(value));
            }
        }
        if (priMap != null) {
            Set<Map.Entry<String, String>> entrySet = priMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (rootObj.has(key)) { /* 将 replaceObj 原来打包 */
                    JsonElement oldElement = rootObj.get(key);
                    replaceObj.add(key, oldElement);
                }
                rootObj.add(key, new JsonPrimitive(value));
            }
        }
        if (arrMap != null) {
            Set<Map.Entry<String, String>> entrySet = arrMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (rootObj.has(key)) { /* 将 replaceObj 原来打包 */
                    JsonElement oldElement = rootObj.get(key);
                    replaceObj.add(key, oldElement);
                }
                rootObj.add(key, new JsonParser().parse(value));
            }
        }
        if (numberMap != null) {
            Set<Map.Entry<String, String>> entrySet = numberMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                // A string that fails both parses is stored as the number 0.
                Number value = parseNumber(entry.getValue());
                if (rootObj.has(key)) { /* 将 replaceObj 原来打包 */
                    JsonElement oldElement = rootObj.get(key);
                    replaceObj.add(key, oldElement);
                }
                rootObj.add(key, new JsonPrimitive(value));
            }
        }
        return true;
    }

    /**
     * Prefers Long so whole numbers stay integral: "42" gives Long 42, "42.0" gives Double 42.0,
     * "9223372036854775808" overflows long and gives Double, and "abc" falls back to Integer 0
     * from the initial value.
     */
    public static Number parseNumber(String number) {
        Long valueLong = null;
        Double valueDouble = null;
        Number valueReturn = 0;
        try {
            valueLong = Long.parseLong(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            valueDouble = Double.parseDouble(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (valueLong != null) {
            valueReturn = valueLong;
        } else if (valueDouble != null) {
            valueReturn = valueDouble;
        }
        return valueReturn;
    }

    /* 合并操作 */
    public static boolean patch(JsonObject rootObj, JsonObject replaceObj, Map<String, String> objMap,
                                Map<String, String> priMap, Map<String, String> arrMap, Map<String, String> numberMap) {
        // Merges instead of overwriting: an existing key must hold the same JSON kind as the new
        // value, otherwise false is returned at once with every earlier change to rootObj and
        // replaceObj already made. Keys that were absent are simply added and not recorded in
        // replaceObj.
        if (objMap != null) {
            Set<Map.Entry<String, String>> entrySet = objMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) { /* 先添加 */
                String key = entry.getKey();
                String value = entry.getValue();
                if (rootObj.has(key)) {
                    JsonElement oldElement = rootObj.get(key);
                    JsonElement newElement = (JsonObject) new JsonParser().parse(value);
                    if (oldElement.isJsonObject()) {
                        JsonObject replaceJson = new JsonObject();
                        // For objects, replaceObj receives the replaceJson that JsonHelper.merge
                        // fills, not the whole old object.
                        newElement = JsonHelper.merge((JsonObject) oldElement, (JsonObject) newElement, replaceJson);
                        rootObj.add(key, newElement);
                        replaceObj.add(key, replaceJson);
                    } else {
                        return false; /* 类型没对上 */
                    }
                } else {
                    rootObj.add(key, new JsonParser().parse(value));
                }
            }
        }
        if (priMap != null) {
            Set<Map.Entry<String, String>> entrySet = priMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (rootObj.has(key)) {
                    JsonElement oldElement = rootObj.get(key);
                    JsonElement newElement = new JsonPrimitive(value);
                    if (oldElement.isJsonPrimitive()) {
                        rootObj.add(key, newElement);
                        replaceObj.add(key, oldElement);
                    } else {
                        return false; /* 类型没对上 */
                    }
                } else {
                    rootObj.add(key, new JsonPrimitive(value));
                }
            }
        }
        if (arrMap != null) {
            Set<Map.Entry<String, String>> entrySet = arrMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (rootObj.has(key)) {
                    JsonElement oldElement = rootObj.get(key);
                    JsonElement newElement = (JsonArray) new JsonParser().parse(value);
                    if (oldElement.isJsonArray()) {
                        // Array merges record nothing in replaceObj.
                        JsonArray newArray = JsonHelper.merge((JsonArray) oldElement, (JsonArray) newElement);
                        rootObj.add(key, newArray);
                    } else {
                        return false; /* 类型没对上 */
                    }
                } else {
                    rootObj.add(key, new JsonParser().parse(value));
                }
            }
        }
        if (numberMap != null) {
            Set<Map.Entry<String, String>> entrySet = numberMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                Number numberValue = parseNumber(entry.getValue());
                if (rootObj.has(key)) {
                    JsonElement oldElement = rootObj.get(key);
                    JsonElement newElement = new JsonPrimitive(numberValue);
                    // Only isJsonPrimitive is checked, so an existing string or boolean is
                    // replaced by a number here, just as the string branch replaces an existing
                    // number.
                    if (oldElement.isJsonPrimitive()) {
                        rootObj.add(key, newElement);
                        replaceObj.add(key, oldElement);
                    } else {
                        return false; /* 类型没对上 */
                    }
                } else {
                    rootObj.add(key, new JsonPrimitive(numberValue));
                }
            }
        }
        return true;
    }

    /* 删除操作 */
    public static boolean delete(JsonObject rootObj, JsonObject replaceObj, String key) {
        if (rootObj.has(key)) {
            // Removal and the replaceObj record happen together; a missing key returns false and
            // changes nothing.
            JsonElement oldElement = rootObj.remove(key);
            replaceObj.add(key, oldElement);
            return true;
        }
        return false;
    }

    /* 查询操作 */
    public static JsonElement get(JsonObject rootObj, String key) {
        // Returns the stored element itself, so changes made to a returned object or array show up
        // in rootObj.
        if (rootObj.has(key)) {
            return rootObj.get(key);
        }
        return null;
    }

    /* 基础操作  end ------------------------------------------------------------------------------------------------ */


    /* 对外判定的错误结果  begin ------------------------------------------------------------------------------------------ */

    /**
     * 判定修改是否成功的错误信息
     */
    public enum ResultError {
        /**
         * 传入的参数格式报错
         */
        PARAM_FORMAT_ERROR("param_format_error"), /* 参数的格式报错 */

        /**
         * 需要查询的 key 值不存在
         */
        NOT_EXIST_ERROR("not_exist_error"),

        /**
         * 出现其它错误
         */
        INNER_ERROR("inner_error"),
        NO_ERROR("");
        /**
         * The text generateResult places under "error".
         */
        public String content;

        ResultError(String content) {
            this.content = content;
        }
    }

    /* 对外判定的错误结果  end -------------------------------------------------------------------------------------------- */
}
