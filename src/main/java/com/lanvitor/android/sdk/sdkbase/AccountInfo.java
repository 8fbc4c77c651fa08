/*
 * Immutable holder for the account's id, token, shop code and phone; the fields are public and
 * final, so the getters only mirror them and an instance cannot change after construction.
 */
package com.lanvitor.android.sdk.sdkbase;

/**
 * The signed-in account as the SDKs see it.
 */
public class AccountInfo {
    public final String userId;
    public final String token;
    public final String shopCode;
    public final String userPhone;

    public AccountInfo(String userId, String token, String shopCode, String userPhone) {
        this.userId = userId;
        this.token = token;
        this.shopCode = shopCode;
        this.userPhone = userPhone;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
