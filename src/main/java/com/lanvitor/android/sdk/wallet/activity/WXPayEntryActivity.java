/*
 * Receives the callback from the WeChat pay SDK and reports the result to PaymentInfo. Intents
 * reach the api through onNewIntent or, for the launch intent, through onResume; handledIntent
 * records the last intent given to the api so the same one is not handled twice. onReq may store a
 * request code taken from the request's extData, and onResp forwards success, cancel or failure
 * with that code, then releases the api and closes the activity.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public IWXAPI api;
	/**
	 * Stays null unless a PayReq carried a numeric extData; a value that fails to parse leaves the
	 * previous value in place.
	 */
	public Integer routerRequestCode = null;
	private Intent handledIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (api == null) {
            api = PayUtils.getWxApi();
        }
        handledIntent = intent;
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req != null && req instanceof PayReq) {
            PayReq payReq = (PayReq) req;
            if (!TextUtils.isEmpty(payReq.extData)) {
                try {
                    routerRequestCode = Integer.parseInt(payReq.extData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
	public void onResp(BaseResp resp) {
        // Every code other than 0 and -2 is reported as a failure.
        if (resp.errCode == 0) {
            PaymentInfo.getInstance().notifyAllPaymentIsSuccess(routerRequestCode);
        } else if (resp.errCode == -2) { //  用户取消
            PaymentInfo.getInstance().notifyAllPaymentIsCanceled(routerRequestCode);
        } else {
            PaymentInfo.getInstance().notifyAllPaymentIsFailed(routerRequestCode);
        }
        // The api is released after one response. A fresh one is fetched before any intent is
        // handled.
        if (api != null) {
            api.unregisterApp();
            api = null;
        }
        finish();
	}

    @Override
    public void onResume() {
        super.onResume();
        api = PayUtils.getWxApi();
        // onNewIntent has already recorded and handled its intent before the resume that follows
        // it, so this check skips it; the launch intent is handled here because handledIntent
        // starts out null.
        if (getIntent() != handledIntent) {
            handledIntent = getIntent();
            api.handleIntent(getIntent(), this);
        }
    }
}
