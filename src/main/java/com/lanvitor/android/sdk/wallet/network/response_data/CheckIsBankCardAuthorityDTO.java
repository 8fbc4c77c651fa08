package com.lanvitor.android.sdk.wallet.network.response_data;

/** quickpay/is_authority.json: whether the card must first be signed up for quick pay (reserved phone, SMS code). */
public class CheckIsBankCardAuthorityDTO {
    public boolean authorityFlg;
}
