/*
 * Fallback React Native adapter used when the host app registers none. Every method first writes
 * the same error line under the `JarvisDebugTool` tag. Queries then return a neutral value: an
 * empty map, a fixed string, null or false. Methods that take a callback return without ever
 * invoking it, so a caller waiting on one receives nothing.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleDetailModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsHistoryBundleResponse;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsPropsHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyReactNativeAdapter implements ReactNativeAdapter {

    /**
     * All the overrides share this one log message, so the log does not show which method was
     * called.
     */
    private void logError(){
        Log.e("JarvisDebugTool","need register WebViewAdapter");
    }


    @Override
    public void saveServer(Context context, String url) {
        logError();
    }

    @Override
    public Map<String, Object> getReactNativeConstants() {
        logError();
        // A new mutable map is returned on each call, so changes a caller makes are not seen by
        // later callers.
        return new HashMap<>();
    }

    @Override
    public String getReactNativeVersion() {
        logError();
        return "emoty";
    }

    @Override
    public void startActivity(String moduleName, Map<String, Object> props, Context context) {
        logError();
    }

    @Override
    public void startRemoteActivity(String moduleName, Map<String, Object> props, Context context) {
        logError();
    }

    @Override
    public ToolsPropsHistory getCurrentPropsHistory(Activity activity) {
        logError();
        // Callers must handle a null history, because this adapter has none to give.
        return null;
    }

    @Override
    public boolean isReactNativeActivity(Activity activity) {
        logError();
        // Returning false means no activity is ever treated as a React Native page.
        return false;
    }

    @Override
    public void requireBundleList(ToolsLambdaCallback<List<ToolsBundleModel>> callback) {
        // The callback is dropped here, as in every callback method below, so a list screen
        // waiting for bundles gets no reply.
        logError();
    }

    @Override
    public void requireBundleHistory(String bundleName, ToolsLambdaCallback<List<ToolsBundleDetailModel>> callback) {
        logError();
    }

    @Override
    public void changeBundleVersion(ToolsBundleDetailModel model, ToolsLambdaCallback<ToolsHistoryBundleResponse> callback) {
        logError();
    }

    @Override
    public void subscribeHistoryEvent(ToolsLambdaCallback<ToolsPropsHistory> actionFunc) {
        logError();
    }

    @Override
    public void resetAllAssetBundle(ToolsLambdaCallback<Void> callback) {
        logError();
    }
}
