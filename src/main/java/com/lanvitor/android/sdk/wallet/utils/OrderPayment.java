/*
 * Routes a payment request to one of three flows chosen by its arguments: a recharge screen, the
 * pay screen with locally built prepare info, or a server prepare call whose result opens the pay
 * screen. The checks run in a fixed order, so rechargeType wins over paymentType, which wins over
 * paymentNo. Each flow hands requestCode on to the activity it starts.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvitor.android.sdk.wallet.activity.NewChargeMethodActivity;
import com.lanvitor.android.sdk.wallet.activity.PayActivity;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.PrepayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.PayPrepareInfo;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;

public class OrderPayment {
    /** 充值类型-默认充值 */
    public static final String RECHARGE_TYPE_DEFAULT = "201";
    /** 充值类型-充值保证金 */
    public static final String RECHARGE_TYPE_EARNEST_MONEY = "202";
    /**
     * paymentType value that selects the pay-code branch in pay, which skips the server prepare
     * call.
     */
    public static final String PAYMENT_TYPE_PAY_CODE = "1";

    public static final String ACTION_PAY_RESULT = "sdk.wallet.pay.result";
    public static final String KEY_PAY_RESULT_INFO = "sdk.wallet.pay.info";

    /**
     * Same as pay; it forwards every argument unchanged.
     */
    public static void payPresent(
            final Context context, final int requestCode,
            final String money, final String desc, final String detail,
            final String businessCode, final String paymentCode, final String paymentType, final String sign,
            final String paymentNo, String rechargeType, String accountCode, Boolean paymentCreatedByH5) {
        pay(context, requestCode, money, desc, detail, businessCode, paymentCode, paymentType, sign,
                paymentNo, rechargeType, accountCode, paymentCreatedByH5);
    }

    /**
     * 展示支付界面并完成支付!
     *
     * @param context   context
     * @param money     需要支付的钱
     * @param desc      商品描述
     * @param detail    商品详情
     * @param sign      签名值
     * @param paymentNo 支付ID
     */
    public static void pay(Context context, int requestCode,
                           String money, String desc, String detail, String businessCode,
                           String paymentCode, String paymentType, String sign, String paymentNo,
                           String rechargeType, String accountCode, Boolean paymentCreatedByH5) {
        // Order matters here. A call with rechargeType "202" opens the earnest-money recharge even
        // if paymentType is "1" and paymentNo is set. TextUtils.equals accepts null, so a null
        // rechargeType simply falls through to the next check.
        if (TextUtils.equals(RECHARGE_TYPE_EARNEST_MONEY, rechargeType)){
            // 充值保证金
            NewChargeMethodActivity.startRechargeEarnestMoney(context, businessCode, accountCode, requestCode);
        }else if (TextUtils.equals(RECHARGE_TYPE_DEFAULT, rechargeType)){
            // 默认充值类型
            NewChargeMethodActivity.start(context, money, businessCode, requestCode, null);
        }else if (TextUtils.equals(paymentType, PAYMENT_TYPE_PAY_CODE)) {
            // 扫码支付
            PayPrepareInfo payPrepareInfo = new PayPrepareInfo(true);
            // Prepare info is built from the caller's sign, paymentCode, amount and business code,
            // so PayActivity starts without a server round trip.
            payPrepareInfo.setSign(sign);
            payPrepareInfo.paymentCode = paymentCode;
            payPrepareInfo.setMoney_amount(money);
            payPrepareInfo.setBusiness_code(businessCode);
            PayActivity.start(context, payPrepareInfo, requestCode);
        } else if (TextUtils.isEmpty(paymentNo)) {
            //直接跳转充值选择页面即可
            NewChargeMethodActivity.start(context, money, businessCode, requestCode, null);
        } else {
            // Stored on the shared PaymentInfo singleton before the request, so the flag is
            // already in place when the pay screen starts.
            PaymentInfo.getInstance().setPaymentCreatedByH5(paymentCreatedByH5);
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            // Both callbacks dismiss the dialog, so it stays up only while the request is pending.
            loadingDialog.show();
            PrepayResClient.getCheHang168PrepayClient().preparePay(context, paymentNo, money, desc, detail,
                    new AbstractRestClient.ResponseCallBack() {
                        @Override
                        public void onFailure(Response response, Throwable error) {
                            loadingDialog.dismiss();
                            // A failure leaves the user on the current screen; PayActivity is not
                            // started.
                            NetworkToastUtil.showResponseMessage(response, error, "查询业务数据失败");
                        }

                        @Override
                        public void onSuccess(Response response) {
                            // 显示支付方式选择界面
                            loadingDialog.dismiss();
                            // The cast relies on the success response carrying a PayPrepareInfo
                            // model.
                            PayPrepareInfo payPrepareInfo = (PayPrepareInfo) response.getModel();
                            PayActivity.start(context, payPrepareInfo, requestCode);
                        }
                    });
        }
    }
}
