/*
 * Client for the authentication-apply endpoint on the main base URL; one instance is created on
 * the first getInstance call and reused after that.
 */
package com.lanvitor.android.sdk.wallet.api;

import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.util.Map;

/**
 * Description: 申请提额 restful api
 */
public class AuthenticateRestClient extends AbstractRestClient {

    public static AuthenticateRestClient instance;

    public static AuthenticateRestClient getInstance() {
        if (null == instance) {
            instance = new AuthenticateRestClient();
        }
        return instance;
    }

    public static final String URL_APPLY_AUTHENTICATE = "user/authenticate/apply";

    private String getUserToken() {
        return Sdk.getLazyPattern().getAccountInfo().getToken();
    }

    @Override
    public String getBaseUrl() {
        return Constant.BASE_URL_MAIN;
    }

    /**
     * Writes the current account token into the caller's map before posting, so params must be
     * non-null and mutable; an existing token entry is overwritten.
     */
    public void applyAuthenticate(Map<String, Object> params, ResponseCallBack callback) {
        params.put("token", getUserToken());
        post(URL_APPLY_AUTHENTICATE, params, callback);
    }


}
