/*
 * Native module that React Native pages call when they appear or disappear, and to read the launch
 * parameters of their hosting activity. Both lifecycle calls normalise the JS props into a map
 * with router, module, action and params, pass it to RNManager.handleLifeCycle, and publish a
 * props-history record on the TOPIC_PROPS_HISTORY topic. pageAppear stores a start time per router
 * in pageTimes, and the matching pageDisappear removes it to report how long the page was shown.
 * So timing is reported only when an appear for the same router came first.
 */
package com.lanvitor.android.sdk.naughty.module;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.activity.SCRNBaseActivity;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.sdk.naughty.util.MapUtil;
import com.lanvitor.android.sdk.naughty.util.PerformanceBuryManager;
import com.lanvitor.android.sdk.naughty.util.event.EventDispatcher;
import com.lanvitor.android.sdk.naughty.util.history.PropsHistoryUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * RN页面的标准声明周期回调。
 */
public class SCCRNLifeCycleBridge extends ReactContextBaseJavaModule {

    public SCCRNLifeCycleBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this string, so it must match the
        // name the JS side uses.
        return "SCCRNLifeCycleBridge";
    }

    /**
     * Prefers "router" and falls back to "path" when router is missing or empty; for example,
     * {router: "", path: "/home"} gives "/home". A null value becomes "" so callers need only test
     * for emptiness.
     */
    private String getRouter(ReadableMap props) {
        String router = "";
        if (props.hasKey("router")) {
            router = props.getString("router");
        }
        if (TextUtils.isEmpty(router) && props.hasKey("path")) {
            router = props.getString("path");
        }
        return router == null ? "" : router;
    }

    @NonNull
    private Map<String, Object> getStringObjectMap(ReadableMap props) {
        Map<String, Object> ret = new HashMap<>(2);
        Map<String, Object> paramsMap = new HashMap<>();
        String router = "";
        String module = "";
        String action = "";
        if (props.hasKey("router")) {
            router = props.getString("router");
        }
        if (props.hasKey("module")) {
            module = props.getString("module");
        } else {
            Activity activity = getCurrentActivity();
            if (activity != null && activity instanceof SCRNBaseActivity) {
                module = ((SCRNBaseActivity) activity).getMainComponentName();
            }
        }
        if (props.hasKey("action")) {
            action = props.getString("action");
        }
        if (props.hasKey("params")) {
            // getMap may return null, so the params copy is guarded.
            ReadableMap params = props.getMap("params");
            if (params != null) {
                paramsMap.putAll(MapUtil.toMap(params));
            }
        }
        ret.put("router", router);
        ret.put("module", module);
        ret.put("action", action);
        ret.put("params", paramsMap);
        return ret;
    }

    /**
     * 获取页面参数
     */
    @ReactMethod
    public void getPageParams(ReadableMap props, Callback callback) {
        WritableMap writableMap = Arguments.createMap();
        Activity currentActivity = getCurrentActivity();
        // When there is no current activity, or it is not an SCRNBaseActivity, the callback still
        // gets an empty map.
        if (currentActivity != null && currentActivity instanceof SCRNBaseActivity) {
            SCRNBaseActivity activity = (SCRNBaseActivity) currentActivity;
            writableMap.putString("module", activity.getMainComponentName());
            WritableMap propsMap = Arguments.createMap();
            Map<String, Object> map =
                    JSON.parseObject(activity.getProps(), Map.class);
            // The "props" key is added only when the parsed JSON has at least one entry.
            if (map != null && !map.isEmpty()) {
                Set<Map.Entry<String, Object>> entries = map.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        propsMap.putString(key, value.toString());
                    }
                }
                writableMap.putMap("props", propsMap);
            }
        }
        // The first callback argument is null, so JS always gets the map as a success result.
        callback.invoke(null, writableMap);
    }

    /**
     * Start times keyed by router, in insertion order. removeEldestEntry runs after each new key
     * and drops the oldest start once size reaches 50, so at most 49 starts are kept. A page shown
     * but never hidden is eventually evicted instead of leaking.
     */
    public final Map<String, Long> pageTimes = new LinkedHashMap<String, Long>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() >= 50;
        }
    };

    @ReactMethod
    public void pageAppear(ReadableMap props, Callback callback) {
        Map<String, Object> ret = getStringObjectMap(props);
        String router = getRouter(props);
        if (!TextUtils.isEmpty(router)) {
            // Only a non-empty router is timed; appearing again before disappearing overwrites the
            // earlier start.
            pageTimes.put(router, System.currentTimeMillis());
        }
        RNManager.handleLifeCycle(getCurrentActivity(), "pageAppear", ret);
        //路由参数
        EventDispatcher.getInstance().publish("TOPIC_PROPS_HISTORY", PropsHistoryUtil.parseLifeCyclePropsHistory(ret, PropsHistory.OperateType.PAGE_APPEAR));
    }

    @ReactMethod
    public void pageDisappear(ReadableMap props, Callback callback) {
        Map<String, Object> ret = getStringObjectMap(props);
        String router = getRouter(props);
        ReactApplicationContext context = getReactApplicationContext();
        if (context != null && !TextUtils.isEmpty(router)) {
            Long start = pageTimes.remove(router);
            if (start != null) {
                // The module entry can be null when JS passed a null "module", so a non-String
                // value falls back to "".
                String module = ret.get("module") instanceof String ? (String) ret.get("module") : "";
                PerformanceBuryManager.getInstance().buryRNPageTime(getReactApplicationContext().getApplicationContext(), router, module, (System.currentTimeMillis() - start) + "");
            }
        }
        RNManager.handleLifeCycle(getCurrentActivity(), "pageDisappear", ret);
        EventDispatcher.getInstance().publish("TOPIC_PROPS_HISTORY", PropsHistoryUtil.parseLifeCyclePropsHistory(ret, PropsHistory.OperateType.PAGE_DISAPPEAR));
    }
}
