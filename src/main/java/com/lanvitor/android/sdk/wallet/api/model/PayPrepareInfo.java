/*
 * Holds the order details prepared before a payment, parsed by Gson in fromJson.
 * order_info_extension is a Gson JsonObject marked transient, so writeObject writes it after the
 * default fields as a JSON string and readObject parses it back, which lets the whole object
 * travel by Java serialization. getFee and getRealPayAmount strip commas and return "0" for a
 * blank value. isPayByPaymentCode is fixed when the object is constructed.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class PayPrepareInfo implements Serializable,JsonConvertable<PayPrepareInfo> {

    /**
     * Pinned id; changing it makes previously serialized orders unreadable.
     */
    public static final long serialVersionUID = 52335133913301L;

    public String orderId;
    public String outer_trade_no;
    public String money_amount;
    public String fee;
    public String sign;
    public String realPayAmount;
    public String business_code;
    public String created_at;
    /**
     * transient keeps it out of defaultWriteObject; Gson also skips transient fields by default,
     * which is why fromJson's builder excludes only static fields.
     */
    public transient JsonObject order_info_extension;
    public String trade_list;
    public String seller_acc_type;

    public String paymentCode;
    //用于区分，当前订单详情是用于付款码的。
    public final boolean isPayByPaymentCode;

    public PayPrepareInfo() {
        this(false);
    }
    /**
     * @param isPayByPaymentCode 是否是用于付款码的订单信息
     */
    public PayPrepareInfo( boolean isPayByPaymentCode) {
        this.isPayByPaymentCode = isPayByPaymentCode;
    }


    public String getOuter_trade_no() {
        return outer_trade_no;
    }

    public void setOuter_trade_no(String outer_trade_no) {
        this.outer_trade_no = outer_trade_no;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney_amount() {
        return money_amount;
    }

    public void setMoney_amount(String money_amount) {
        this.money_amount = money_amount;
    }

    public JsonObject getOrder_info_extension() {
        return order_info_extension;
    }

    public void setOrder_info_extension(JsonObject order_info_extension) {
        this.order_info_extension = order_info_extension;
    }

    public String getBusiness_code() {
        return business_code;
    }

    public void setBusiness_code(String business_code) {
        this.business_code = business_code;
    }

    public String getFee() {
        // Strips thousands separators so the text can be parsed as a number: "1,234.50" gives
        // "1234.50", and null or blank gives "0". The same rule applies to getRealPayAmount.
        if (!StringUtils.isBlank(fee)) {
            return fee.replace(",", "");
        }

        return "0";
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRealPayAmount() {
        if (!StringUtils.isBlank(realPayAmount)) {
            return realPayAmount.replace(",", "");
        }

        return "0";
    }

    public void setRealPayAmount(String realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    public String getTrade_list() {
        return trade_list;
    }

    public void setTrade_list(String trade_list) {
        this.trade_list = trade_list;
    }

    public String getSeller_acc_type() {
        return seller_acc_type;
    }

    public void setSeller_acc_type(String seller_acc_type) {
        this.seller_acc_type = seller_acc_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * The write order is the format: the default fields first, then exactly one UTF string, and
     * readObject must read them in that same order. A null extension is written as "", and
     * writeUTF fails with UTFDataFormatException when the encoded text exceeds 65535 bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException{
        out.defaultWriteObject();
        // 处理多一层的详情数据：transient 字段以 JSON 字符串写出
        JsonElement extension = order_info_extension;
        out.writeUTF(null == extension ? "" : extension.toString());

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject();
        // 处理多一层的详情数据：从 JSON 字符串还原
        String orderExtensionStr = in.readUTF();
        // An empty string means no extension was written, so the field stays null after
        // defaultReadObject.
        if (!TextUtils.isEmpty(orderExtensionStr)) {
            order_info_extension = new Gson().fromJson(orderExtensionStr, JsonObject.class);
        }
    }

    @Override
    public String toString() {
        // Prints only the trade number, order id and amount; the other fields are left out.
        String result  = " outer_trade_no: " + outer_trade_no;
        result += " orderid: " + orderId;
        result += " money_amount: " + money_amount;
        return result;

    }

    @Override
    public PayPrepareInfo fromJson(Context context, JSONObject json) {
        // 只排除 static 字段，transient 的 order_info_extension 仍参与解析
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.STATIC)
                .create();
        return gson.fromJson(json.toString(), PayPrepareInfo.class);
    }
}
