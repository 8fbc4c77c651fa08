/*
 * A single-method callback that passes one result of type T.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative;

public interface ToolsLambdaCallback<T> {
    void onCallback(T t);
}
