/*
 * Fills itself with the string form fields of a quick-pay recharge for an order that already
 * exists. The card's number, bank name and channel go into one nested JSON string under
 * quickpayExtension. bankCard must be non-null.
 */
package com.lanvitor.android.sdk.wallet.network.request_data;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.wallet.model_helper.items.BankCardInfo;

import java.util.HashMap;
import java.util.Map;

/** Form fields of a recharge by quick pay with a bound card, for the order made before. */
public final class RechargeUseQuickPayRequestData extends HashMap<String, String> {

    public RechargeUseQuickPayRequestData(long amountFens, String businessCode, String vPwd, String outOrderNo, BankCardInfo bankCard) {
        super();
        // The amount is in fen, so 1050 becomes "1050", which is 10.50 yuan.
        put("amountFens", "" + amountFens);
        put("channelName", "QUICKPAY");
        put("businessCode", businessCode);
        put("vPwd", vPwd);
        put("outOrderNo", outOrderNo);
        put("accountType", "201");
        Map<String, String> map = new HashMap<>();
        map.put("cardNo", bankCard.getBankCardNo());
        map.put("bankName", bankCard.getBankName());
        map.put("routeChannel", bankCard.getChannel());
        // Gson writes the nested map as a single JSON text stored as one field value.
        put("quickpayExtension", new Gson().toJson(map));
    }
}
