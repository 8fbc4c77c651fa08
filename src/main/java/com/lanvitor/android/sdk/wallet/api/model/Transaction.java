/*
 * Transaction model parsed by hand: fromJson copies chosen keys of a JSONObject into this instance
 * and returns it, or returns null for a null input. JSON keys differ from field names: "name"
 * fills accountName and "mobile" fills mobilePhone. created_at arrives in seconds and is stored in
 * milliseconds, so 120 becomes 120000, and a missing or non-numeric value gives 0. state is never
 * set by parsing and keeps whatever value it had.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.lanvitor.android.widgets.fullScreenSelector.util.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class Transaction implements Serializable, JsonConvertable<Transaction>{
    public String accountName;
    public String amount;
    public String mobilePhone;
    public String orderId;
    public String recharge_id;
    public int sfee; //充值渠道

    public long createTime;
    public String secret;
    public String callBackUrl;
    public String transaction_code;
    public String order_info_extension;//商品支付单详情：可有可空

    ///状态的一些判断
    public int state;

    public String getOrderId() {
        return orderId;
    }

    public String getSecret() {
        return secret;
    }

    public String getAmount() {
        return amount;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public Transaction fromJson(Context context, JSONObject cache) {
        if (cache == null) {
            return null;
        }

        this.accountName = JsonHelper.optString(cache, "name");
        this.mobilePhone = JsonHelper.optString(cache, "mobile");
        this.orderId = JsonHelper.optString(cache, "order_id");
        // Unlike the other strings, read with org.json's optString and an explicit "0" fallback
        // for a missing key.
        this.amount = cache.optString("amount", "0");

        ///服务器返回的是秒级时间戳，这里统一转换为毫秒
        this.createTime = cache.optLong("created_at") * 1000;
        this.secret = JsonHelper.optString(cache, "secret");
        this.callBackUrl = JsonHelper.optString(cache, "callback_url");
        this.transaction_code = JsonHelper.optString(cache, "transaction_code");
        this.order_info_extension = JsonHelper.optString(cache, "order_info_extension");

        this.recharge_id = JsonHelper.optString(cache, "recharge_id");
        // A value org.json cannot read as a number also yields 1, and a fractional value is
        // truncated, so 2.7 becomes 2.
        this.sfee = cache.optInt("sfee", 1);  // 如果未下发此键值，默认为1

        // Returns this same instance. Every call reassigns all parsed fields, so values from an
        // earlier parse do not survive, while state and any unparsed fields do.
        return this;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getTransaction_code() {
        return transaction_code;
    }

    public String getOrder_info_extension() {
        return order_info_extension;
    }

    public void setOrder_info_extension(String order_info_extension) {
        this.order_info_extension = order_info_extension;
    }

    public void setTransaction_code(String transaction_code) {
        this.transaction_code = transaction_code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRecharge_id() {
        return recharge_id;
    }

    public void setRecharge_id(String recharge_id) {
        this.recharge_id = recharge_id;
    }

    public int getSfee() {
        return sfee;
    }

    public void setSfee(int sfee) {
        this.sfee = sfee;
    }
}
