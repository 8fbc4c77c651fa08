/*
 * Keeps the wallet SDK's one static config: init sets up ToastUtil with the host Application,
 * replaces sConfig with a fresh default WalletSdkConfig and returns its Editor; getConfig returns
 * null before init.
 */
package com.lanvitor.android.sdk.wallet;

import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.utils.ToastUtil;

public final class WalletSdk {
    
    public static WalletSdkConfig sConfig;

    public WalletSdk() {
        throw new UnsupportedOperationException();
    }
    
    public static WalletSdkConfig getConfig() {
        return sConfig;
    }
    
    public static WalletSdkConfig.Editor init() {
        ToastUtil.init(Sdk.getHostInfo().getApplication());
        sConfig = new WalletSdkConfig();
        return sConfig.editor();
    }
}
