/*
 * Runs an Alipay PayTask on a new background thread and posts the raw result string to a Handler.
 * The Handler parses the status, shows a toast and tells the PaymentInfo singleton whether the
 * payment succeeded, failed or was canceled. An optional router request code rides in the
 * Message's arg1/arg2 pair, so it reaches those notify calls unchanged.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanvitor.android.sdk.wallet.api.model.AliPayResult;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.utils.ToastUtil;

public class AliPayHelper {

    /**
     * Held per helper, so each pay run uses the context of the helper that started it. It must be
     * an Activity, since pay() casts it.
     */
    public Context mContext;
    /**
     * The no-arg Handler constructor binds to the Looper of the thread that builds the helper.
     * That thread must have a Looper, and pay results are handled on it.
     */
    public final PayHandler mHandler = new PayHandler();

    public AliPayHelper(Context context) {
        mContext = context;
    }

    /**
     * SDK_PAY_FLAG tags pay results; SDK_CHECK_FLAG messages only toast their payload.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;

    public static class PayHandler extends Handler {
        private PayHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Message int args cannot hold null, so arg1 works as a presence flag. arg1 == 1 means
            // arg2 holds the code; otherwise the code is null. For example, code 7 arrives as
            // arg1=1, arg2=7.
            Integer routerRequestCode;
            if (msg.arg1 == 1) {
                routerRequestCode = msg.arg2;
            } else {
                routerRequestCode = null;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Status mapping: "9000" is reported as success and "6001" as canceled.
                    // "8000", "6002" and every other status are reported as failed, each with its
                    // own toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("支付成功");
                        PaymentInfo.getInstance().notifyAllPaymentIsSuccess(routerRequestCode);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.show("支付结果确认中");
                        PaymentInfo.getInstance().notifyAllPaymentIsFailed(routerRequestCode);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.show("用户中途取消");
                        PaymentInfo.getInstance().notifyAllPaymentIsCanceled(routerRequestCode);
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastUtil.show("网路链接错误");
                        PaymentInfo.getInstance().notifyAllPaymentIsFailed(routerRequestCode);
                    } else {
                        ToastUtil.show("支付失败");
                        PaymentInfo.getInstance().notifyAllPaymentIsFailed(routerRequestCode);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtil.show("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public void pay(final String orderInfo, final Integer routerRequestCode) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The cast requires mContext to be an Activity. PayTask.pay blocks while the
                // payment runs, which is why this code sits in a worker thread.
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (routerRequestCode != null) {
                    msg.arg1 = 1;
                    msg.arg2 = routerRequestCode;
                } else {
                    msg.arg1 = 0;
                }
                mHandler.sendMessage(msg);
            }
        };

        // Each call starts its own thread; nothing here joins, reuses or cancels it.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
