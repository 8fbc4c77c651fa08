/*
 * Builds the flat string map of form fields for a mobile payment request from the prepared order
 * info, an optional chosen bank card and a password. Nested card data and the order extension are
 * turned into JSON text, so every value in the map stays a String.
 */
package com.lanvitor.android.sdk.wallet.network.request_data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lanvitor.android.sdk.wallet.api.model.PayPrepareInfo;
import com.lanvitor.android.sdk.wallet.model_helper.items.BankCardInfo;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;

import java.util.HashMap;
import java.util.Map;

public final class MobilePayRequestData extends HashMap<String, String> {

    public MobilePayRequestData(String channelName, PayPrepareInfo payPrepareInfo, BankCardInfo selectedBankCard, String vPwd) {
        super();

        // The result of MoneyUtil.toCent is joined onto "" so the field holds its digits as text,
        // whatever numeric type toCent returns.
        put("amountFens", "" + MoneyUtil.toCent(payPrepareInfo.getMoney_amount()));
        put("channelName", channelName);
        put("businessCode", payPrepareInfo.getBusiness_code());
        // The quick-pay extension is added only when a card was chosen; with no card the key is
        // absent, not null. The three card fields become one JSON object string with the keys
        // cardNo, bankName and routeChannel.
        if (selectedBankCard != null) {
            Map<String, String> map = new HashMap<>();
            map.put("cardNo", selectedBankCard.getBankCardNo());
            map.put("bankName", selectedBankCard.getBankName());
            map.put("routeChannel", selectedBankCard.getChannel());
            put("quickpayExtension", new Gson().toJson(map));
        }
        put("orderId", payPrepareInfo.getOrderId());
        put("tradeList", payPrepareInfo.getTrade_list());
        put("sign", payPrepareInfo.getSign());
        put("sellerAccType", payPrepareInfo.getSeller_acc_type());
        put("vPwd", vPwd);

        // Gson's JsonElement.toString gives its JSON text; a null element leaves the key out
        // entirely.
        JsonElement jsonElement = payPrepareInfo.getOrder_info_extension();
        if (jsonElement != null) {
            put("orderInfoExtension", jsonElement.toString());
        }

    }
}
