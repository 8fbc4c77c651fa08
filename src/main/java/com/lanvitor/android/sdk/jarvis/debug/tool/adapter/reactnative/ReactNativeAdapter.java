/*
 * The debug tool calls the React Native container through this interface. Bundle lists, bundle
 * history, version changes, resets and props-history events come back through a
 * ToolsLambdaCallback rather than as return values.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative;

import android.app.Activity;
import android.content.Context;

import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleDetailModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsHistoryBundleResponse;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsPropsHistory;

import java.util.List;
import java.util.Map;

/**
 * What the debug tool asks of the React Native container.
 */
public interface ReactNativeAdapter {

    /**
     * Stores the server url given by the debug tool.
     */
    void saveServer(Context context, String url);

    Map<String, Object> getReactNativeConstants();

    String getReactNativeVersion();

    /**
     * startActivity and startRemoteActivity take the same module name, props map and context.
     */
    void startActivity(String moduleName, Map<String, Object> props, Context context);

    void startRemoteActivity(String moduleName, Map<String, Object> props, Context context);

    /**
     * Returns the props history of the given activity; isReactNativeActivity tells whether an
     * activity belongs to the container.
     */
    ToolsPropsHistory getCurrentPropsHistory(Activity activity);

    boolean isReactNativeActivity(Activity activity);

    /**
     * The bundle list is delivered to the callback, not returned.
     */
    void requireBundleList(ToolsLambdaCallback<List<ToolsBundleModel>> callback);

    void requireBundleHistory(String bundleName, ToolsLambdaCallback<List<ToolsBundleDetailModel>> callback);

    /**
     * The outcome of switching to the chosen bundle version is handed to the callback as a
     * ToolsHistoryBundleResponse.
     */
    void changeBundleVersion(ToolsBundleDetailModel model, ToolsLambdaCallback<ToolsHistoryBundleResponse> callback);

    /**
     * Each props-history event is passed to actionFunc.
     */
    void subscribeHistoryEvent(ToolsLambdaCallback<ToolsPropsHistory> actionFunc);

    /**
     * Completion is signalled through a Void callback.
     */
    void resetAllAssetBundle(ToolsLambdaCallback<Void> callback);
}
