/*
 * Holds one bank card as the wallet shows it, filled in place by fromJson from a server JSON
 * object. Several JSON keys differ from the field names (bank_name, bank_code, from, owner_name,
 * tail_num), and is_incomplete is inverted into completed. An empty bank name falls back to the
 * branch name. selected is screen state that fromJson never touches, and bankNumTip is also left
 * alone by fromJson. isBussinessAccountCard reads cardAttribute to tell corporate cards from
 * personal ones.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.lanvitor.android.widgets.fullScreenSelector.util.JsonHelper;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 银行卡信息
 */

public class BankCard implements JsonConvertable<BankCard>, Serializable {

    /**
     * Pinned so Java serialization does not derive an id from the class shape; changing it makes
     * previously serialized cards unreadable.
     */
    public static final long serialVersionUID = -7060916729868552522L;

    //======================= 以下为数据对象的字段，命名请与接口返回字段一致 ====================//
    public String bankNumTip;//添加银行卡时，银行卡号输入框的输入提示
    public String bank_num;
    public String old_id;
    public String id;
    public String bankName;
    public String bankBranchName; //开户行
    public String cardNo;  // 银行账户
    public String ownerName;  // 开户人
    public String summary;  // 卡的备注
    public String tailNum;  // 卡号尾号
    public String iconUrl;//银行的图标
    /**
     * Derived by fromJson from the inverted is_incomplete key, not from a key of its own.
     */
    public boolean completed;
    public String city;//城市
    public String province;//省
    public String desc;  //问题描述
    public String cardType;//储蓄卡的类型
    /**
     * isBussinessAccountCard matches only the exact string "0"; null, "1" and any other value
     * count as personal.
     */
    public String cardAttribute; //卡的类型，对公：0；对私：1；
    public String single_pay;//单笔限额
    public String single_day;//单日限额
    /**
     * 0 when the JSON has no isVerified key, because optInt is called with 0 as its default.
     */
    public int isVerified;
    public boolean show_branch;

    //=============================   以下为自定义字段、状态字段   ==============================//
    public boolean selected = false;


    //================================   Getter && Setter   ===================================//
    public String getBankNumTip() {
        return bankNumTip;
    }

    public void setBankNumTip(String bankNumTip) {
        this.bankNumTip = bankNumTip;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getSingle_pay() {
        return single_pay;
    }

    public void setSingle_pay(String single_pay) {
        this.single_pay = single_pay;
    }

    public String getSingle_day() {
        return single_day;
    }

    public void setSingle_day(String single_day) {
        this.single_day = single_day;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardAttribute(String cardAttribute) {
        this.cardAttribute = cardAttribute;
    }

    public String getCardAttribute() {
        return cardAttribute;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getOld_id() {
        return old_id;
    }

    public void setOld_id(String old_id) {
        this.old_id = old_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTailNum() {
        return tailNum;
    }

    public void setTailNum(String tailNum) {
        this.tailNum = tailNum;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    @Override
    public BankCard fromJson(Context context, JSONObject json) {
        // Read with JSONObject.optString, which yields "" for a missing key, unlike the JsonHelper
        // calls used for the other strings.
        this.id = json.optString("id");
        this.bankName = JsonHelper.optString(json, "bank_name");
        this.bankBranchName = JsonHelper.optString(json, "bank_branch_name");
        // If bank_name is blank the branch name is shown in its place: bank_name "" with
        // bank_branch_name "B" gives bankName "B"; the order matters because the branch name must
        // be read first.
        if (StringUtils.isBlank(this.bankName)) {
            this.bankName = this.bankBranchName;
        }
        // The card number comes from the bank_code key and is stored in cardNo.
        this.cardNo = JsonHelper.optString(json, "bank_code");
        // The remark comes from the JSON key "from".
        this.summary = JsonHelper.optString(json, "from");
        this.ownerName = JsonHelper.optString(json, "owner_name");
        this.tailNum = JsonHelper.optString(json, "tail_num");
        // Inverted flag: is_incomplete 0 or missing gives completed true, while 1 (or any non-zero
        // value) gives false.
        this.completed = json.optInt("is_incomplete", 0) == 0;
        this.city = JsonHelper.optString(json, "city");
        this.province = JsonHelper.optString(json, "province");
        this.desc = JsonHelper.optString(json, "desc");
        this.cardType = JsonHelper.optString(json,"cardType");
        this.cardAttribute = JsonHelper.optString(json,"cardAttribute");
        this.iconUrl = JsonHelper.optString(json,"iconUrl");
        this.single_pay= JsonHelper.optString(json,"single_pay");
        this.single_day= JsonHelper.optString(json,"single_day");
        this.bank_num= JsonHelper.optString(json,"bank_num");
        this.isVerified = json.optInt("isVerified", 0);
        // Defaults to "" rather than null when old_id is absent.
        this.old_id = json.optString("old_id","");
        // Defaults to false; read back through isShowBranch.
        this.show_branch = json.optBoolean("show_branch",false);
        return this;
    }

    public boolean isShowBranch() {
        return show_branch;
    }

    public boolean isBussinessAccountCard(){
        return "0".equals(this.cardAttribute);
    }
}
