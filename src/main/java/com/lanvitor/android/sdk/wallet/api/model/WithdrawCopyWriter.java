/*
 * Holds the withdrawal-page text sent by the server, plus a list of payout-timing entries keyed by
 * a code type such as "T0", "T1" or "D0". Gson fills the whole object from a JSONObject through
 * fromJson. The lookup methods then scan items and return the value from the first entry whose
 * code type matches.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面需要的文案的实体类
 */

public class WithdrawCopyWriter implements JsonConvertable<WithdrawCopyWriter> {
    public String notification;
    public String miniTipTop;
    public String resultTips;
    public String limitTips;
    public String r_code;
    public String bankNumTip;
    public String toBLimitTips;
    public String notifaction;
    public ArrayList<ArriveTimeCW> items;
    /**
     * Gson builds the object through the implicit no-argument constructor, so this stays true when
     * the JSON has no enableClickBank field.
     */
    public boolean enableClickBank = true;

    /**
     * Returns the balance in cents of the first entry whose code type equals codeType, or 0 when
     * no entry matches.
     */
    public long getBalance(String codeType) {
        for (ArriveTimeCW arriveTimeCW : items) {
            if (TextUtils.equals(arriveTimeCW.getCodeType(), codeType)) {
                return arriveTimeCW.getBalance();
            }
        }
        return 0;
    }

    public String getBankNumTip() {
        return bankNumTip;
    }

    public ArrayList<ArriveTimeCW> getItems() {
        return items;
    }

    public String getLimitTips() {
        return limitTips;
    }

    public String getMiniTipTop() {
        return miniTipTop;
    }

    public String getNotification() {
        return notification;
    }

    public String getR_code() {
        return r_code;
    }

    public String getResultTips() {
        return resultTips;
    }

    /**
     * Returns "" only when no entry matches; a matching entry with no successTip gives null.
     */
    public String getSuccessTip(String codeType) {
        for (ArriveTimeCW arriveTimeCW : items) {
            if (TextUtils.equals(arriveTimeCW.getCodeType(), codeType)) {
                return arriveTimeCW.getSuccessTip();
            }
        }
        return "";
    }

    /**
     * Same as getSuccessTip("T1").
     */
    public String getT1SuccessTip() {
        for (ArriveTimeCW arriveTimeCW : items) {
            if (TextUtils.equals(arriveTimeCW.getCodeType(), "T1")) {
                return arriveTimeCW.getSuccessTip();
            }
        }
        return "";
    }

    public String getToBLimitTips() {
        return toBLimitTips;
    }

    public boolean isEnableClickBank() {
        return enableClickBank;
    }

    /**
     * True as soon as any entry is typed "T0" or "D0", whatever that entry's enable flag says.
     */
    public boolean isT0OrD0Enabled() {
        for (ArriveTimeCW arriveTimeCW : items) {
            if (TextUtils.equals(arriveTimeCW.getCodeType(), "T0") || TextUtils.equals(arriveTimeCW.getCodeType(), "D0")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public WithdrawCopyWriter fromJson(final Context context, JSONObject json) throws JSONException {
        return new Gson().fromJson(json.toString(), WithdrawCopyWriter.class);
    }


    public static class ArriveTimeCW implements JsonConvertable {
        public String balance;
        public String codeType;
        public boolean enable = true;
        public String successTip;
        public String txTip;
        public String txTitle;

        /**
         * The server sends balance as a string, and MoneyUtil.toCent converts it to a long cent
         * count for the comparisons callers make.
         */
        public long getBalance() {
            return MoneyUtil.toCent(balance);
        }

        public String getCodeType() {
            return codeType;
        }

        public String getSuccessTip() {
            return successTip;
        }

        public String getTxTip() {
            return txTip;
        }

        public String getTxTitle() {
            return txTitle;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @Override
        public JsonConvertable fromJson(final Context context, JSONObject json) throws JSONException {
            return new Gson().fromJson(json.toString(), ArriveTimeCW.class);
        }
    }


}
