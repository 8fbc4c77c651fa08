package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers a route's own parameters for a method that takes them all as one map: every entry but
 * the Context (null key) and the reserved "__name__" and "_AllParams_" entries.
 */
public final class AllParamsCollector {

    public static HashMap<String, Object> collect(Map<String, Object> params) {
        HashMap<String, Object> all = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key == null || "_AllParams_".equals(key) || key.startsWith("__") && key.endsWith("__")) {
                continue;
            }
            all.put(key, entry.getValue());
        }
        return all;
    }
}
