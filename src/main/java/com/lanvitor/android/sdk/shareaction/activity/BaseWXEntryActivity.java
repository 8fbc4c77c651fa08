/*
 * Receives WeChat open SDK result intents and reports each share response to the callback waiting
 * in ActionQueue. Because the class is abstract, a concrete subclass must exist for WeChat to
 * deliver responses to. onCreate and onNewIntent pass the current intent to the engine from
 * ShareEngine.getIWXAPIEngine(), with this activity as the event handler. onResp pops the
 * callback, clears the working queue, dispatches on errCode and finishes.
 */
package com.lanvitor.android.sdk.shareaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // An exception from handling the launch intent is printed and swallowed, so creation
            // still completes.
            ShareEngine.getIWXAPIEngine().handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent hands the newest one to the engine.
        setIntent(intent);
        ShareEngine.getIWXAPIEngine().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The callback must be taken before clearWorkingQueue runs.
        IShareActionCallBack callBack = ActionQueue.INSTANCE.popQueue();
        ActionQueue.INSTANCE.clearWorkingQueue();

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                callBack.onComplete();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callBack.onCancel();
                break;
            default:
                // Every other error code, not only a failure code, goes to onError with errStr.
                callBack.onError(resp.errStr);
                break;
        }

        finish();
    }
}
