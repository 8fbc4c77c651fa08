/*
 * Maps wallet operations to server paths under Constant.BASE_URL_MAIN. Plain calls go through post
 * or doRequest of AbstractRestClient with the caller's callback; reads needing a typed reply use
 * requestObject or requestObjectList with a model class, and the bank card list is read from the
 * "cards" field. Parameters are built by params from alternating name and value arguments.
 */
package com.lanvitor.android.sdk.wallet.api;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.api.model.IdentifyBankCard;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.api.model.SupportBankInfo;
import com.lanvitor.android.sdk.wallet.api.model.WithdrawCopyWriter;
import com.lanvitor.android.sdk.wallet.api.model.WithdrawFee;

import java.util.HashMap;
import java.util.Map;

/** The wallet server's pay password, bank card, verify code and withdraw calls. */
public class MobilePayResClient extends AbstractRestClient {

    /**
     * Created lazily by the first getInstance and reused after.
     */
    public static MobilePayResClient instance;

    public static MobilePayResClient getInstance() {
        if (instance == null) {
            instance = new MobilePayResClient();
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        // The value fixed when Constant loaded.
        return Constant.BASE_URL_MAIN;
    }

    /**
     * Arguments go name, value, name, value: params("pwd", p) gives {pwd=p}. A repeated name keeps
     * its last value; an odd count throws ArrayIndexOutOfBoundsException and a non-String name
     * ClassCastException.
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** data.r_code: whether a pay password is set. */
    public void hasPassword(ResponseCallBack callback) {
        // No parameters, so null instead of a map.
        doRequest(METHOD_GET, "password/has.json", null, callback);
    }

    public void setPassword(String pwd, ResponseCallBack callback) {
        post("password/set.json", params("pwd", pwd), callback);
    }

    /** After the old password was verified. */
    public void modifyPassword(String pwd, ResponseCallBack callback) {
        post("password/modify.json", params("pwd", pwd), callback);
    }

    /** After an SMS code or a bank card was verified. */
    public void directModifyPassword(String pwd, ResponseCallBack callback) {
        post("password/directModify.json", params("pwd", pwd), callback);
    }

    /** A failure carries data.r_error_count. */
    public void verifyPwdOnly(String pwd, ResponseCallBack callback) {
        post("password/verify.json", params("pwd", pwd), callback);
    }

    public void getSupportBankInfo(Context context, ResponseCallBack callback) {
        requestObject(context, METHOD_GET, "bankcard/supportBanks.json", null, SupportBankInfo.class, callback);
    }

    public void bankCardIdentify(Context context, String cardNo, String channel, String extra, ResponseCallBack callback) {
        requestObject(context, METHOD_POST, "bankcard/identify.json",
                params("cardNo", cardNo, "channel", channel, "extra", extra), IdentifyBankCard.class, callback);
    }

    public void verifyBankCard(SupportBank bank, String phone, ResponseCallBack callback) {
        // type is null, and the card number comes from the bank entry itself.
        verifyBankCard(null, bank.getCardNo(), bank, phone, callback);
    }

    public void verifyBankCard(String type, String cardNo, SupportBank bank, String phone, ResponseCallBack callback) {
        // bankId is the bank entry's id; a null type is put into the map as a null value.
        post("bankcard/verify.json", params("type", type, "cardNo", cardNo, "bankId", bank.id,
                "realName", bank.realName, "idCardNum", bank.idCardNum, "phone", phone), callback);
    }

    public void addBankCard(SupportBank bank, ResponseCallBack callback) {
        // Sends the whole bank entry at once, including its vCode and pwd fields.
        post("bankcard/add.json", params("cardNo", bank.cardNo, "bankId", bank.id, "bankName", bank.name,
                "realName", bank.realName, "idCardNum", bank.idCardNum, "phone", bank.phoneNum,
                "vCode", bank.vCode, "pwd", bank.pwd), callback);
    }

    /** type "N": the cards to pay and withdraw with, "W": the cards that can reset the password. */
    public void getMyBankCards(Context context, String type, ResponseCallBack callback) {
        // Items of the reply's "cards" field are parsed as BankCard.
        requestObjectList(context, METHOD_GET, "bankcard/list.json", params("type", type), BankCard.class, callback, "cards");
    }

    public void deleteBankCard(Context context, String pwd, String id, ResponseCallBack callback) {
        // The pay password goes with the card id.
        post("bankcard/delete.json", params("pwd", pwd, "id", id), callback);
    }

    public void sendMessageVCode(String phone, ResponseCallBack callback) {
        post("vcode/sms.json", params("phone", phone), callback);
    }

    /**
     * Same phone parameter as sendMessageVCode; only the path picks voice delivery.
     */
    public void sendVoiceVCode(String phone, ResponseCallBack callback) {
        post("vcode/voice.json", params("phone", phone), callback);
    }

    public void verifyVCode(String code, ResponseCallBack callback) {
        // Only the code is sent, not the phone.
        post("vcode/verify.json", params("code", code), callback);
    }

    public void getWithdrawInfo(Context context, ResponseCallBack callback) {
        requestObject(context, METHOD_GET, "withdraw/info.json", null, WithdrawCopyWriter.class, callback);
    }

    public void checkPayout(Context context, String amount, String bankName, ResponseCallBack callback) {
        // The amount is sent as the given string; the reply is read as WithdrawFee.
        requestObject(context, METHOD_POST, "withdraw/check.json", params("amount", amount, "bankName", bankName),
                WithdrawFee.class, callback);
    }
}
