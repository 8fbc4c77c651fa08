package com.lanvitor.android.sdk.sdkbase;

/**
 * What the SDKs ask the host for when they need it: the current account.
 */
public interface LazyInitial {
    AccountInfo getAccountInfo();
}
