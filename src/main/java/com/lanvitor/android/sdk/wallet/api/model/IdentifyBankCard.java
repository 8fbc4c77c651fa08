/*
 * Holds the bank, limit and location details returned for one card number, filled only by Gson.
 * Gson matches each JSON key to a field of the same name, so keys such as bank_name, tail_num and
 * is_valid must stay spelled exactly like these fields. There is no key renaming or fallback here,
 * unlike BankCard, and missing keys leave strings null and is_valid false.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;

public class IdentifyBankCard implements JsonConvertable<IdentifyBankCard> {
    public String bankCode; // 银行编码
    public String bank_name; // 银行名称
    public String tail_num; // 卡号尾号
    public String cardName; // 卡名
    /**
     * Read by the getter is_valid(), which keeps the field's underscore name rather than the usual
     * isX form.
     */
    public boolean is_valid;
    public String bankId;
    /**
     * Daily and single-payment limits, like single_pay below, stay as the server's text and are
     * not parsed as numbers.
     */
    public String single_day;// 单日限额
    public String bank_num;
    public String desc;
    public String name;
    public String cardType;
    public String iconUrl; // 银行图标
    /**
     * Kept as one string; no splitting or parsing of the channels happens here.
     */
    public String channel; // 支持的通道
    public String city; // 银行卡开户关联地址
    public String single_pay; // 单笔限额
    public String province;


    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getTail_num() {
        return tail_num;
    }

    public void setTail_num(String tail_num) {
        this.tail_num = tail_num;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public boolean is_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getSingle_day() {
        return single_day;
    }

    public void setSingle_day(String single_day) {
        this.single_day = single_day;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSingle_pay() {
        return single_pay;
    }

    public void setSingle_pay(String single_pay) {
        this.single_pay = single_pay;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public IdentifyBankCard fromJson(Context context, JSONObject json) {
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), IdentifyBankCard.class);

    }

}
