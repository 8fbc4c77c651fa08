package com.lanvitor.android.sdk.shareaction.interfaces;

/**
 * Result of one share action, delivered by the channel's result activity.
 */
public interface IShareActionCallBack {
    void onComplete();

    void onCancel();

    void onError(String msg);
}
