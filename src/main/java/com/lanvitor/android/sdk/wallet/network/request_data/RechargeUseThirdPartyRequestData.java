package com.lanvitor.android.sdk.wallet.network.request_data;

import java.util.HashMap;

/** Form fields of a recharge through a third-party channel (Alipay, WeChat) to the wallet balance. */
public final class RechargeUseThirdPartyRequestData extends HashMap<String, String> {

    public RechargeUseThirdPartyRequestData(long amountFens, String channelName, String businessCode) {
        super();
        put("amountFens", "" + amountFens);
        put("channelName", channelName);
        put("businessCode", businessCode);
        put("accountType", "201");
    }
}
