package com.lanvitor.android.sdk.wallet.network.response_data;

/** A pay or recharge reply: what the channel's app needs, or the quick pay result. */
public class ThirdPartyPaymentResultDTO {
    public boolean pay_ok;
    public boolean authorityFlg;
    /** Alipay's order text. */
    public String order_info;
    /** WeChat's pay request. */
    public String prepayid, packageStr, nonce_str, timestamp, sign;
    public String retCode, retMsg, errMsg, seqNo, realAmount, tradeTime;
}
