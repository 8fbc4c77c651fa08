/*
 * Holds the wallet SDK's settings in public mutable fields with defaults: withdrawal on, bank card
 * not required, business code "common", empty pay alias, and no server URL or WeChat Pay
 * parameters. Settings are changed through the Editor returned by editor(), whose chained setters
 * write straight into this instance, so edits are seen at once by everything holding it, such as
 * WalletSdk.getConfig callers.
 */
package com.lanvitor.android.sdk.wallet;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class WalletSdkConfig implements Cloneable {

    public boolean mWithdrawEnabled = true;
    public boolean mIsBandCardNecessary = false;
    public String mWalletServerBaseUrl;
    public String mBusinessCode = "common";
    public String mPayAlias = "";

    public WeChatPayParams mWeChatPayParams;
    
    public Editor editor() {
        return new Editor();
    }

    @NonNull
    public String getBusinessCode() {
        return mBusinessCode;
    }

    public String getPayAlias() {
        return mPayAlias;
    }

    @Nullable
    public String getWalletServerBaseUrl() {
        return mWalletServerBaseUrl;
    }

    @Nullable
    public WeChatPayParams getWeChatPayParams() {
        return mWeChatPayParams;
    }

    public boolean isBandCardNecessary() {
        return mIsBandCardNecessary;
    }

    public boolean isWithdrawEnabled() {
        return mWithdrawEnabled;
    }

    /**
     * Immutable pair of app id and merchant id; the constructor throws IllegalArgumentException
     * when either is null or empty, so every instance holds both.
     */
    public static final class WeChatPayParams {

        public final String mAppId;

        public final String mMchId;

        public WeChatPayParams(String appId, String mchId) {
            if (TextUtils.isEmpty(appId)) throw new IllegalArgumentException();
            if (TextUtils.isEmpty(mchId)) throw new IllegalArgumentException();

            mAppId = appId;
            mMchId = mchId;
        }

        public String getAppId() {
            return mAppId;
        }

        public String getMchId() {
            return mMchId;
        }
    }

    /**
     * Non-static inner class: each setter writes a field of the WalletSdkConfig that created it
     * and returns this for chaining.
     */
    public final class Editor  {
        
        public Editor setBusinessCode(@NonNull String businessCode) {
            mBusinessCode = businessCode;
            return this;
        }

        public Editor setPayAlias(String payAlias) {
            // Null is stored as an empty string, so getPayAlias stays non-null unless the public
            // field is set directly.
            mPayAlias = payAlias == null ? "" : payAlias;
            return this;
        }

        public Editor setWalletServerBaseUrl(String url) {
            mWalletServerBaseUrl = url;
            return this;
        }

        public Editor setWeChatPayParams(@NonNull String appId, @NonNull String mchId) {
            // Replaces any earlier params; ids rejected by the WeChatPayParams constructor throw
            // before assignment and leave the old value in place.
            mWeChatPayParams = new WeChatPayParams(appId, mchId);
            return this;
        }

        public Editor enableWithdraw(boolean withDrawEnable) {
            mWithdrawEnabled = withDrawEnable;
            return this;
        }

        public Editor enableBandCardNecessary(boolean bandCardNecessary) {
            mIsBandCardNecessary = bandCardNecessary;
            return this;
        }
        
    }
    
}
