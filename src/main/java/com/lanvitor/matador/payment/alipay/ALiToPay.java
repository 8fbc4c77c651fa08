/*
 * Runs an Alipay payment described by a JSON string and reports a Boolean to a caller-supplied
 * Consumer. toPay pulls order_info out of the JSON, then posts a task to the inherited work thread
 * that calls PayTask.payV2 and sends the result map to resultHandler. resultHandler wraps the map
 * in PayResult and passes true only for resultStatus "9000", false for anything else, a missing
 * status included. The callback lives in a field, so a second toPay before the first result
 * arrives replaces it and both results reach the newer callback.
 */
package com.lanvitor.matador.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class ALiToPay extends ALiLinkImpl {
    /**
     * Set as the message's what, but resultHandler does not check it.
     */
    public static final int SDK_PAY_FLAG = 28673;
    public Context context;
    public Consumer callback;
    /**
     * The no-argument Handler binds to the looper of the thread constructing this object, so
     * ALiToPay must be created on a thread that has one; the callback then runs on that thread.
     */
    public Handler resultHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            //获取支付结果
            Consumer callback = ALiToPay.this.callback;
            if (callback == null) {
                return;
            }
            if (payResult.getResultStatus() != null && payResult.getResultStatus().equals("9000")) {
                //支付成功
                callback.accept(new Boolean(true));
            } else {
                //支付失败
                callback.accept(new Boolean(false));
            }
        }
    };

    public ALiToPay(Context context) {
        this.context = context;
    }

    // 解析 order_info，在工作线程发起支付，结果交给 resultHandler
    public void toPay(String json, Consumer callback) {
        this.callback = callback;
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            final String orderInfo = obj.getString("order_info");
            workHandler.post(() -> {
                // The stored Context is cast to Activity here, on the work thread, so a
                // non-Activity context fails at this point rather than in the constructor.
                PayTask alipay = new PayTask((Activity) context);
                // payV2 blocks until the payment flow ends, which is why it runs on workHandler
                // and not on the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            });
        } catch (JSONException e) {
            // Bad JSON or a missing order_info: nothing is posted and the callback reports false.
            e.printStackTrace();
            if (callback != null) {
                callback.accept(new Boolean(false));
            }
        }

    }

}
