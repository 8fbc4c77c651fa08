/*
 * Result callback that calls either onSuccess or onFail with an error message.
 */
package com.lanvitor.android.sdk.NirvanaPush;

/**
 * 注册 / 注销推送的结果
 */
public interface CallBack {
    void onSuccess();

    void onFail(String errMsg);
}
