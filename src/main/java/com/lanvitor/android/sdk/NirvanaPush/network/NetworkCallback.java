/*
 * Outcome of a request: either onSuccess, or onFail with an error message.
 */
package com.lanvitor.android.sdk.NirvanaPush.network;

/**
 * 推送中心请求的结果
 */
public interface NetworkCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
