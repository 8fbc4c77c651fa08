package com.lanvitor.android.sdk.wallet.network.response_data;

/** quickpay/captchaCheck.json: the card bound. */
public class CaptchaCheckDTO {
    public String bindNo;
    public String bankcardId;
}
