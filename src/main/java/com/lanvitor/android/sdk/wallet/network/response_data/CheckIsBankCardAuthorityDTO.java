package com.lanvitor.android.sdk.wallet.network.response_data;

/** quickpay/is_authority.json: whether the card is signed up for quick pay. */
public class CheckIsBankCardAuthorityDTO {
    public boolean authorityFlg;
}
