package com.lanvitor.android.sdk.wallet.dialogs;

/** Told the pay password once the server has verified it. */
public interface PayPasswordListener {
    void onVerifyPasswordSuccess(String password);
}
