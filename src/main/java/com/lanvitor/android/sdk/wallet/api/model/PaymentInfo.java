/*
 * Tracks one payment or recharge flow as a process-wide object that getInstance creates lazily,
 * and callers fill in its prepare info, purpose, channel, unpaid amount and the activities the
 * flow opens. A flow ends through notifyAllPaymentIsSuccess, IsFailed or IsCanceled. Each of these
 * stores the result, broadcasts this object in-process under PAY_RESULT_INTENT_ACTION, optionally
 * answers a Router callback, clears INSTANCE and keeps this object in LAST_PAYMENT_INFO. The next
 * getInstance then starts a fresh flow, while the finished one stays readable until
 * removeLastPaymentInfo takes it.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.PrepayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentInfo implements Serializable {

    public static final String PAY_RESULT_INTENT_ACTION = "sdk.wallet.pay.result";

    public static final String KEY_PAYMENT_INFO = "sdk.wallet.pay.info";

    //支付成功
    public static final int PAY_RESULT_SUCCESS = 1;

    //支付失败
    public static final int PAY_RESULT_FAILED = 2;

    public static final int PAY_RESULT_CANCELED = 3;

    //支付
    public static final int PURPOSE_PAY = 1;

    //充值
    public static final int PURPOSE_RECHARGE = 2;

    public PayPrepareInfo payPrepareInfo;

    /**
     * The Long.MAX_VALUE default is not zero and exceeds any smaller paid amount in cents. So
     * isSeparateOrderFinished stays false until setUnpaidAmount stores a real figure.
     */
    public long unpaidAmountCent = Long.MAX_VALUE;
    public int purpose = PURPOSE_RECHARGE;

    public int payResult;

    public long payChannel;

    /**
     * Weak references let finished activities be collected while the flow still lists them, and
     * transient keeps the list out of Java serialization of this object.
     */
    public final transient List<WeakReference<Activity>> mActivitiesInFlow = new ArrayList<>();

    public HashMap<String, Object> tagMap;

    /** ****************************************************************
     *                        Static
     ******************************************************************** */

    @SuppressLint("StaticFieldLeak")
    public volatile static PaymentInfo INSTANCE;
    public volatile static PaymentInfo LAST_PAYMENT_INFO;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object. The second check inside the class lock stops two threads from both creating one.
     * After a notify method clears INSTANCE, the next call builds a new, empty flow.
     */
    public static PaymentInfo getInstance() {
        if (INSTANCE == null) {
            synchronized (PaymentInfo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PaymentInfo();
                }
            }
        }

        return INSTANCE;
    }

    @Nullable
    public static PaymentInfo getLastPaymentInfo() {

        return LAST_PAYMENT_INFO;
    }

    /**
     * Returns the finished flow and empties the slot, so a second call returns null until another
     * flow finishes.
     */
    @Nullable
    public static PaymentInfo removeLastPaymentInfo() {

        PaymentInfo last = LAST_PAYMENT_INFO;

        LAST_PAYMENT_INFO = null;

        return last;
    }

    /**
     * Shared end of every flow; payResult is set before the broadcast so receivers reading
     * KEY_PAYMENT_INFO see the outcome.
     */
    private void notifyAllPaymentResult(int payResult, @Nullable Integer callbackId) {
        this.payResult = payResult;

        LocalBroadcastManager.getInstance(Sdk.getHostInfo().getApplication()).sendBroadcast(
                new Intent(PAY_RESULT_INTENT_ACTION)
                        .putExtra(KEY_PAYMENT_INFO, this)
        );

        if(callbackId != null) {
            Map resultMap = new HashMap();
            // The callback uses its own codes: success gives 0, failed gives 1 and anything else
            // gives 2, so PAY_RESULT_CANCELED (3) is reported as 2.
            resultMap.put("result", ((payResult == PAY_RESULT_SUCCESS) ? 0 : (payResult == PAY_RESULT_FAILED) ? 1 : 2));
            Router.invokeCallback(callbackId, resultMap);
        }

        // Cleared under the same lock getInstance uses, so a concurrent getInstance either returns
        // this flow or builds a new one after the clear.
        synchronized (PaymentInfo.class) {
            PaymentInfo.INSTANCE = null;
        }

        LAST_PAYMENT_INFO = this;
    }

    /**
     * Skips activities already collected, then empties the list, so a second call does nothing
     * until putIntoFlow adds more; it neither ends the flow nor touches INSTANCE.
     */
    public void closeActivityFlow() {
        for (WeakReference<Activity> r : mActivitiesInFlow) {
            Activity a = r.get();
            if (a != null) {
                a.finish();
            }
        }

        mActivitiesInFlow.clear();
    }

    public void notifyAllPaymentIsCanceled(@Nullable Integer callbackId) {

        notifyAllPaymentResult(PAY_RESULT_CANCELED, callbackId);
    }

    public void notifyAllPaymentIsFailed(@Nullable Integer callbackId) {

        notifyAllPaymentResult(PAY_RESULT_FAILED, callbackId);
    }

    public void notifyAllPaymentIsSuccess(@Nullable Integer callbackId) {

        String outerTradeNo = payPrepareInfo == null ? null : payPrepareInfo.getOuter_trade_no();

        // 已支付通知
        if (!TextUtils.isEmpty(outerTradeNo)) {//有时候会报错，为null

            // The response callbacks only log, and the success notification below neither waits
            // for them nor depends on them.
            PrepayResClient.getCheHang168PrepayClient().paidInProcess(outerTradeNo, new AbstractRestClient.ResponseCallBack() {
                @Override
                public void onSuccess(Response response) {
                    if(response != null)
                        Log.d("paidInProcess", response.toString());
                }

                @Override
                public void onFailure(Response response, Throwable t) {
                    if(response != null)
                        Log.d("paidInProcess", response.toString());
                }
            });
        }

        notifyAllPaymentResult(PAY_RESULT_SUCCESS, callbackId);
    }

    public void putIntoFlow(Activity activity) {
        mActivitiesInFlow.add(new WeakReference<>(activity));
    }

    public long getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(long payChannel) {
        this.payChannel = payChannel;
    }

    public PayPrepareInfo getPayPrepareInfo() {
        return payPrepareInfo;
    }

    public void setPayPrepareInfo(PayPrepareInfo payPrepareInfo) {

        this.payPrepareInfo = payPrepareInfo;
    }

    /**
     *
     * @return One of {@link #PAY_RESULT_CANCELED}, {@link #PAY_RESULT_FAILED}
     *         , and {@link #PAY_RESULT_SUCCESS}.
     */
    public
    @PayResult
    int getPayResult() {

        return payResult;
    }

    public int getPurpose() {
        return purpose;
    }

    public void setPurpose(@Purpose int purpose) {
        this.purpose = purpose;
    }

    /**
     * A pending amount of zero counts as finished at once. Otherwise the flow must have succeeded
     * and the pending amount must not exceed the paid money in cents. For example, if toCent gives
     * 5000 for the paid money, 5000 pending counts as finished and 8000 does not. Without prepare
     * info the paid money is taken as "0".
     */
    public boolean isSeparateOrderFinished() {

        // 整比交易
        if (unpaidAmountCent == 0) {
            return true;
        }

        // 分阶段交易且已经完全支付完成
        return payResult == PAY_RESULT_SUCCESS
                && unpaidAmountCent <= MoneyUtil.toCent(
                (payPrepareInfo == null ? "0" : "" + payPrepareInfo.getMoney_amount())
        );
    }

    /**
     * 设定未支付的金额以判断是否为分阶段交易。
     *
     * @param records
     */
    public void setUnpaidAmount(TradeRecords records) {

        unpaidAmountCent = MoneyUtil.toCent(records.getPending_amount());
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PAY_RESULT_CANCELED, PAY_RESULT_FAILED, PAY_RESULT_SUCCESS})
    public @interface PayResult {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PURPOSE_PAY, PURPOSE_RECHARGE})
    public @interface Purpose {}

    /**
     * Copies the given map, so later changes to the caller's map do not show here; a null map
     * makes the HashMap constructor throw NullPointerException.
     */
    public void setTag(Map<String,Object> tags){
        this.tagMap = new HashMap<>(tags);
    }

    public Map<String, Object> getTag() {
        return tagMap;
    }

    public void setPaymentCreatedByH5(boolean paymentCreatedByH5) {
        isPaymentCreatedByH5 = paymentCreatedByH5;
    }

    public boolean isPaymentCreatedByH5() {
        return isPaymentCreatedByH5;
    }

    //自定义的，表示是在h5上操作的
    public boolean isPaymentCreatedByH5;
}
