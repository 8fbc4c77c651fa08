/*
 * Bank entry model that also carries the card, identity and verification values for a bank-card
 * request, exposed as public fields with plain getters and setters. fromJson ignores the context
 * and this instance and lets Gson build a new object from the JSON text. Gson matches JSON keys to
 * field names exactly, so keys such as "supppotBankH5" and "old_id" must be spelled as the fields
 * are. Serializable lets an instance be placed in an Intent extra.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class SupportBank implements JsonConvertable<SupportBank>, Serializable {

    public String id;

    public String name;

    public String catalog;

    public String iconUrl;

    //用于入参
    public String cardNo;
    /**
     * pwd, idCardNum and the other input fields below are filled by Gson whenever the JSON has
     * matching keys, just like the display fields, not only through the setters.
     */
    public String pwd;
    public String idCardNum;
    public String realName;
    public String phoneNum;
    public String vCode;
    public String resultId;
    public String old_id;
    public String single_day;
    public String supppotBankH5;
    /**
     * Stays false when the JSON has no such key, so a missing key reads the same as an explicit
     * false.
     */
    public boolean hasInputPayPassword;
    public String single_pay;


    public String keyword;

    public String desc;

    /**
     * A null cache throws NullPointerException, and an object where a String field is expected
     * makes Gson throw JsonSyntaxException; neither is caught here. Unknown keys are ignored, and
     * a JSON number for a String field is stored as its text.
     */
    @Override
    public SupportBank fromJson(Context context, JSONObject cache) {
        Gson gson = new Gson();
        return gson.fromJson(cache.toString(), SupportBank.class);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getOld_id() {
        return old_id;
    }

    public void setOld_id(String old_id) {
        this.old_id = old_id;
    }

    public String getSingle_day() {
        return single_day;
    }

    public String getSingle_pay() {
        return single_pay;
    }

    public void setSingle_day(String single_day) {
        this.single_day = single_day;
    }

    public void setSingle_pay(String single_pay) {
        this.single_pay = single_pay;
    }

    public String getSupppotBankH5() {
        return supppotBankH5;
    }

    public void setSupppotBankH5(String supppotBankH5) {
        this.supppotBankH5 = supppotBankH5;
    }

    public boolean isHasInputPayPassword() {
        return hasInputPayPassword;
    }

    public void setHasInputPayPassword(boolean hasInputPayPassword) {
        this.hasInputPayPassword = hasInputPayPassword;
    }
}
