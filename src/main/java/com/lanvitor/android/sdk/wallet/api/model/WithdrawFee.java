/*
 * Models the server's withdrawal-fee quote: the amount the user typed, the selected payout code
 * type, and one ArriveWay per payout option carrying its fee and the amount actually received. The
 * getters scan list for the entry whose code type matches, parse its decimal string, and reformat
 * it with MoneyUtil.toString. They fall back to "0" when nothing usable is found. setCodeType
 * picks which entry getFee and getCalculateAmount read.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现手续费实体类
 */

public class WithdrawFee implements JsonConvertable<WithdrawFee>, Serializable {
    public static final long serialVersionUID = -4473753242404986758L;

    /**
     * The selected payout type; getFee and getCalculateAmount match list entries against it.
     */
    public String codeType;
    public String inputAmount;//提现输入的金额

    public List<ArriveWay> list = new ArrayList<>();

    /**
     * This is a non-static inner class, so every ArriveWay holds a reference to its enclosing
     * WithdrawFee.
     */
    public class ArriveWay implements JsonConvertable<ArriveWay>, Serializable {
        public String codeType;
        public String tip;
        public String fee;
        public boolean enable;
        public String realAmount;

        public String getCodeType() {
            return codeType;
        }

        public String getFee() {
            return fee;
        }

        public String getRealAmount() {
            return realAmount;
        }

        public String getTip() {
            return tip;
        }

        public boolean isEnable() {
            return enable;
        }

        @Override
        public ArriveWay fromJson(final Context context, JSONObject json) throws JSONException {
            return new Gson().fromJson(json.toString(), ArriveWay.class);
        }
    }

    /**
     * 根据选中的提现类型，获取返回值中与这个选中类型提现的字段
     *
     * @return 提现计算后的金额
     */
    public String getCalculateAmount() {
        // The scan skips a matching entry whose realAmount is blank and keeps looking. For
        // example, with codeType "T1" and entries T1 (blank) then T1 "99.5", it returns
        // MoneyUtil.toString(99.5). A non-numeric amount throws NumberFormatException from
        // parseDouble.
        for (ArriveWay arriveWay : list) {
            if (TextUtils.equals(arriveWay.getCodeType(), codeType)) {
                if (!StringUtils.isBlank(arriveWay.getRealAmount())) {
                    return MoneyUtil.toString(Double.parseDouble(arriveWay.getRealAmount()));
                }
            }
        }
        return "0";
    }

    public String getCodeType() {
        return codeType;
    }

    /**
     * 根据选中的提现类型，获取返回值中与这个选中类型提现的字段
     *
     * @return 提现手续费
     */
    public String getFee() {
        // Same matching and formatting as getCalculateAmount, applied to the fee field.
        for (ArriveWay arriveWay : list) {
            if (TextUtils.equals(arriveWay.getCodeType(), codeType)) {
                if (!StringUtils.isBlank(arriveWay.getFee())) {
                    return MoneyUtil.toString(Double.parseDouble(arriveWay.getFee()));
                }
            }
        }
        return "0";
    }

    public String getInputAmount() {
        // A blank input is returned unchanged, which may be null, instead of being formatted.
        if (!StringUtils.isBlank(inputAmount)) {
            return MoneyUtil.toString(Double.parseDouble(inputAmount));
        }
        return inputAmount;
    }

    public List<ArriveWay> getList() {
        return list;
    }

    /**
     * 根据提现类型，从集合中获取提现金额
     *
     * @param codeType T0，T1，D0
     * @return 某种提现的金额
     */
    public String getRealAmount(String codeType) {
        // Works like getCalculateAmount, but uses the codeType argument rather than the selected
        // type.
        for (ArriveWay arriveWay : list) {
            if (TextUtils.equals(arriveWay.getCodeType(), codeType)) {
                String realAmount = arriveWay.getRealAmount();
                if (!StringUtils.isBlank(realAmount)) {
                    return MoneyUtil.toString(Double.parseDouble(realAmount));
                }
            }
        }
        return "0";
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setInputAmount(String inputAmount) {
        this.inputAmount = inputAmount;
    }

    public void setList(List<ArriveWay> list) {
        this.list = list;
    }

    @Override
    public WithdrawFee fromJson(final Context context, JSONObject json) throws JSONException {
        return new Gson().fromJson(json.toString(), WithdrawFee.class);
    }

}
