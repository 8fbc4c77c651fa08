/*
 * Lets a JS page trigger a router protocol natively and get the outcome back as an event.
 * moduleSendEvent reads protocol, data and tag from the JS map and serialises data with
 * RNManager.transData. It then runs Router.parse(protocol + parameters) on the UI thread against
 * the current activity. The router's result map, tagged with protocol and tag, is posted to JS
 * under the EVENT name so the page can match replies to requests. If no activity exists yet, the
 * call waits for the next host resume that has one.
 */
package com.lanvitor.android.sdk.naughty.module;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.util.MapUtil;
import com.lanvitor.android.sdk.naughty.util.PerformanceBuryManager;

import java.util.Map;

/**
 * 对应页面A启动页B，页面B发送消息给页面RN框架告诉A收到的消息
 */
public class SCCRNModuleSendEventBridge extends ReactContextBaseJavaModule {

    /**
     * JS subscribes to this event name to receive router results; every reply from parseProtocol
     * is posted under it.
     */
    public static final String EVENT = "SCCRNModuleEventEmitter";

    public SCCRNModuleSendEventBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SCCRNModuleSendEventBridge";
    }

    private void parseProtocol(Activity activity, String protocol, String parameters, String tag) {
        // The router call is made on the UI thread because it is handed the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Router.parse(protocol + parameters).call(activity, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> result) {
                        // Adds to the router's own result map, overwriting any protocol or tag
                        // keys it already held.
                        result.put("protocol", protocol);
                        result.put("tag", tag);
                        RNManager.getInstance().postEvent(EVENT, MapUtil.toWritableMap(result));
                    }
                });
            }
        });
    }

    @ReactMethod
    public void moduleSendEvent(ReadableMap data, com.facebook.react.bridge.Callback resultCallback) {
        // Every call is recorded under this module's name before any parsing.
        PerformanceBuryManager.getInstance().buryBridge(getReactApplicationContext().getApplicationContext(), getName(), data);
        String protocol = "";
        if (data.hasKey("protocol")) {
            protocol = data.getString("protocol");
        }
        ReadableMap properties;
        if (data.hasKey("data")) {
            // getMap can return null, which is why the tag check below tests properties for null.
            properties = data.getMap("data");
        } else {
            properties = Arguments.createMap();
        }
        String tag = null;
        if (data.hasKey("tag")) {
            tag = data.getString("tag");
        }
        if (TextUtils.isEmpty(tag) && properties != null && properties.hasKey("tag")) {
            tag = properties.getString("tag");
        }
        if (tag == null) {
            tag = "";
        }
        String parameters = RNManager.transData(properties);
        Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity == null) {
            // protocol and tag are reassigned above, so final copies are needed for the anonymous
            // listener to capture them.
            final String finalProtocol = protocol;
            final String finalTag = tag;
            // Each call made while there is no activity registers its own listener; every one
            // fires its own router call later.
            this.getReactApplicationContext().addLifecycleEventListener(new LifecycleEventListener() {
                @Override
                public void onHostResume() {
                    Activity activity = getReactApplicationContext().getCurrentActivity();
                    if (activity != null) {
                        // Unregistering on the first resume that has an activity makes the
                        // deferred call run only once; a resume with no activity keeps waiting.
                        getReactApplicationContext().removeLifecycleEventListener(this);
                        //回调业务代码
                        parseProtocol(activity, finalProtocol, parameters, finalTag);
                    }
                }

                @Override
                public void onHostPause() {

                }

                @Override
                public void onHostDestroy() {

                }
            });
        } else {
            //回调业务代码
            parseProtocol(activity, protocol, parameters, tag);
        }
    }
}
