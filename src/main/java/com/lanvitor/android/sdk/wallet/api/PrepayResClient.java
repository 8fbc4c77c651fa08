/*
 * Builds requests for the wallet server's order endpoints and hands them to the request helpers
 * inherited from AbstractRestClient. Two shared instances exist, one per path prefix, and the
 * synchronized getters create each one on first use. Each request method puts its arguments in a
 * fresh map, appends a fixed endpoint name to mPrefix and passes the caller's callback through.
 * Typed replies go through requestObject with a model class, while paidInProcess uses post with no
 * model class.
 */
package com.lanvitor.android.sdk.wallet.api;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.api.model.PayPrepareInfo;
import com.lanvitor.android.sdk.wallet.api.model.TradeRecords;
import com.lanvitor.android.sdk.wallet.api.model.Transaction;

import java.util.HashMap;
import java.util.Map;

/** The order side of the wallet server: prepare a payment, trade records, collections. */
public class PrepayResClient extends AbstractRestClient {

    /**
     * Null until the matching getter first runs; because the getters are synchronized, concurrent
     * first calls still create only one instance.
     */
    public static PrepayResClient sCheHang168, sOriginal;
    /** Each business's orders live under its own path. */
    public final String mPrefix;

    /**
     * The prefix is joined to every endpoint name as it stands, so it must end with "/": "prepay/"
     * + "preparePay.json" gives "prepay/preparePay.json".
     */
    public PrepayResClient(String prefix) {
        mPrefix = prefix;
    }

    public static synchronized PrepayResClient getCheHang168PrepayClient() {
        if (sCheHang168 == null) {
            sCheHang168 = new PrepayResClient("prepay/chehang168/");
        }
        return sCheHang168;
    }

    public static synchronized PrepayResClient getOriginalClient() {
        if (sOriginal == null) {
            sOriginal = new PrepayResClient("prepay/");
        }
        return sOriginal;
    }

    @Override
    public String getBaseUrl() {
        // All instances share the main base URL; only mPrefix tells them apart.
        return Constant.BASE_URL_MAIN;
    }

    public void preparePay(Context context, String paymentNo, String money, String desc, String detail, ResponseCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentNo", paymentNo);
        params.put("money", money);
        params.put("desc", desc);
        params.put("detail", detail);
        // The reply is parsed into PayPrepareInfo before the callback receives it.
        requestObject(context, METHOD_POST, mPrefix + "preparePay.json", params, PayPrepareInfo.class, callback);
    }

    public void getTradeRecords(Context context, String orderCode, ResponseCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        requestObject(context, METHOD_GET, mPrefix + "tradeRecords.json", params, TradeRecords.class, callback);
    }

    public void paidInProcess(String outerTradeNo, ResponseCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("outerTradeNo", outerTradeNo);
        // Unlike the other calls, this one takes no Context and names no model class.
        post(mPrefix + "paidInProcess.json", params, callback);
    }

    public void createOnlineCollectionTransaction(Context context, String amount, String orderId, ResponseCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("orderId", orderId);
        requestObject(context, METHOD_POST, mPrefix + "collection/create.json", params, Transaction.class, callback);
    }
}
