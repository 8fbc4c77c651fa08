/*
 * Converts raw router parameters with Gson before falling back to the inherited
 * DefaultParamParser. convert picks a branch from the target type and the raw value. For String
 * targets, Map or List values become JSON text; for String[] targets, a List becomes per-element
 * JSON text. JSON-object text or a Map is parsed into non-String, non-Collection targets, and
 * JSON-array text or a List into Collection or array targets. Anything else, and any exception on
 * the way, goes to super.convert.
 */
package com.lanvitor.android.router.param.parse;

import com.google.gson.Gson;
import com.lanvitor.android.router.core.Router;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 注意 String 类型尽可能不要用 Json 方式传递，参数本身是 Json 字符串可能会有冲突
 **/
public class RouterParamJsonAdditionalSupport extends Router.DefaultParamParser {
    /**
     * Gson for convert
     */
    public final Gson gson;

    /**
     * Uses a default Gson instance.
     */
    public RouterParamJsonAdditionalSupport() {
        this(new Gson());
    }

    /**
     * The given Gson is kept in the public gson field and used by every conversion, so type
     * adapters registered on it apply to all parameters.
     */
    public RouterParamJsonAdditionalSupport(Gson gson) {
        this.gson = gson;
    }

    /**
     * Checks only the first and last characters, with no trimming or parsing: "[1,2]" passes, "
     * [1,2]" fails, and "[oops]" passes but then fails inside Gson, which convert catches. An
     * empty string fails and a null text throws.
     */
    public static boolean isJsonArray(String text) {
        return text.startsWith("[") && text.endsWith("]");
    }

    public static boolean isJsonObject(String text) {
        return text.startsWith("{") && text.endsWith("}");
    }

    /**
     * 将指定对象尝试转换为 JSON 字符串
     */
    public static String toJsonString(Gson gson, Object rawObject) {
        // A String is returned unchanged rather than quoted, so text that already holds JSON
        // reaches Gson as is; null stays null.
        if (rawObject instanceof String) {
            // 如果本身是 String 类型，无需特殊处理
            return (String) rawObject;
        } else if (rawObject == null) {
            // null 不转换
            return null;
        } else {
            // 其他类型，尝试转换为 JSON 字符串
            return gson.toJson(rawObject);
        }
    }

    @Override
    public Object convert(Type type, String paramName, Object rawObject) {
        try {
            // 目标参数类型为 String，且传入数据 JSON 化对象
            if (type == String.class && (rawObject instanceof Map || rawObject instanceof List)) {
                // Example: a Map {a=1} for a String target becomes the text {"a":1}.
                return gson.toJson(rawObject);
            }
            // 目标参数类型为 String[]，且传入数据是一个 List
            else if (type == String[].class && rawObject instanceof List) {
                List rawList = (List) rawObject;
                String[] jsonStringList = new String[rawList.size()];
                for (int ix = 0; ix < rawList.size(); ix++) {
                    // Elements follow toJsonString: String elements are kept, null stays null, and
                    // others become JSON text, so ["x", {k=v}] gives {"x", "{\"k\":\"v\"}"}.
                    jsonStringList[ix] = toJsonString(gson, rawList.get(ix));
                }
                return jsonStringList;
            }
            // 目标参数支持 Json 化
            else {
                // getRawType is inherited; the class it returns decides which Gson branch may
                // apply.
                Class<?> targetClass = getRawType(type);
                // JSON 对象 + 目标类型不为 Collection 及 String
                if ((rawObject instanceof String && isJsonObject((String) rawObject)) || (rawObject instanceof Map)) {
                    // 如果传入的是 JSON 对象类型的对象，且目标类型既不是 String 也不是 Collection
                    if (targetClass != String.class && !Collection.class.isAssignableFrom(targetClass)) {
                        // Example: the text {"id":3} for a target class with an id field is parsed
                        // into that class; String and Collection targets skip this and reach
                        // super.convert.
                        return gson.fromJson(toJsonString(gson, rawObject), type);
                    }
                }
                // JSON 数组 + 目标类型为列表
                else if ((rawObject instanceof String && isJsonArray((String) rawObject)) || (rawObject instanceof List)) {
                    // 列表类型可以填充为 JsonArray
                    if (Collection.class.isAssignableFrom(targetClass) || targetClass.isArray()) {
                        // Example: the text [1,2] or a List for a List<Integer> or int[] target is
                        // parsed through JSON text into that type; a List for a non-collection
                        // target reaches super.convert.
                        return gson.fromJson(toJsonString(gson, rawObject), type);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Reached when no branch returned, including JSON-shaped text for a String target and any
        // parse failure swallowed above.
        return super.convert(type, paramName, rawObject);
    }
}
