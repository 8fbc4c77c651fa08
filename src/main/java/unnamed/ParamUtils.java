package unnamed;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameter helpers of the router.
 */
public final class ParamUtils {

    /**
     * The class a value must be an instance of; primitives give their boxed class.
     */
    public static Class<?> rawClassOf(Type type) {
        Class<?> raw = Utils.getRawType(type);
        if (!raw.isPrimitive()) {
            return raw;
        }
        if (raw == int.class) return Integer.class;
        if (raw == long.class) return Long.class;
        if (raw == boolean.class) return Boolean.class;
        if (raw == double.class) return Double.class;
        if (raw == float.class) return Float.class;
        if (raw == short.class) return Short.class;
        if (raw == byte.class) return Byte.class;
        if (raw == char.class) return Character.class;
        return Void.class;
    }

    /**
     * The params as text, leaving out the Context under the null key and null values.
     */
    public static Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
