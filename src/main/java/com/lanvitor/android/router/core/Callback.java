package com.lanvitor.android.router.core;

import java.util.Map;

/**
 * Receives the result map that a routed method hands back through {@link Router#invokeCallback}.
 */
public interface Callback {
    void onResult(Map<String, Object> result);
}
