package com.lanvitor.android.router.core;

import java.util.Map;

/**
 * Runs a routed method with its parameter map (the Context under the null key).
 */
public interface Invokable {
    Object invoke(Map<String, Object> params);
}
