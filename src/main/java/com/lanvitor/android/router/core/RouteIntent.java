/*
 * Holds one routing request: a module name, a method name, and arguments either as an ordered list
 * of raw strings or as a name-to-value map. Which form applies is fixed at construction by an
 * identity test against EMPTY_LIST, and hasParams and isRawParams read that flag.
 */
package com.lanvitor.android.router.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装路由意图的类，包含模块名、方法名以及 Params 或 RawParams。
 */
public final class RouteIntent implements Serializable {
    public static final List EMPTY_LIST = Collections.EMPTY_LIST;
    public static final Map EMPTY_MAP = Collections.EMPTY_MAP;

    public final boolean mIsRawParams;
    public final List<String> mRawParams = new ArrayList<>();
    public final Map<String, Object> mParams = new HashMap<>();
    public final String mModuleName;
    public final String mMethodName;

    public RouteIntent(String moduleName, String methodName, List<String> rawParams, Map<String, Object> params) {
        mModuleName = moduleName;
        mMethodName = methodName;
        // Inputs are copied into the intent's own collections, so later changes the caller makes
        // to its list or map do not reach it.
        if (rawParams != null) {
            mRawParams.addAll(rawParams);
        }
        if (params != null) {
            mParams.putAll(params);
        }
        // Only the exact EMPTY_LIST instance means map mode; any other list, even an empty
        // ArrayList, or null selects raw mode.
        mIsRawParams = rawParams != EMPTY_LIST;
    }

    public static RouteIntent createWithParams(String moduleName, String methodName, Map<String, Object> params) {
        return new RouteIntent(moduleName, methodName, EMPTY_LIST, params);
    }

    public static RouteIntent createWithRawParams(String moduleName, String methodName, List<String> rawParams) {
        return new RouteIntent(moduleName, methodName, rawParams, EMPTY_MAP);
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public List<String> getRawParams() {
        return mRawParams;
    }

    public boolean hasParams() {
        return mIsRawParams ? mRawParams.size() > 0: mParams.size() > 0;
    }

    public boolean isRawParams() {
        return mIsRawParams;
    }

    public static RouteIntent createWithParams(String moduleName, String methodName, Object[] params) {
        Map<String, Object> map = new HashMap<>();
        // Reads alternating keys and values, e.g. {"id", 5} maps "id" to 5. Keys go through
        // String.valueOf, a repeated key keeps its last value, and an odd length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            map.put(String.valueOf(params[i]), params[i + 1]);
        }
        return createWithParams(moduleName, methodName, map);
    }
}
