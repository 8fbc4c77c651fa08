/*
 * Receives the DingTalk share SDK's result intent and turns its response into a call on the share
 * callback waiting in ActionQueue. onCreate and onNewIntent both hand the current intent to the
 * engine from ShareEngine.getIDDAPIEngine(), with this activity as the event handler. onResp pops
 * the callback, clears the working queue, dispatches on the error code and closes the activity.
 */
package com.lanvitor.android.sdk.shareaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;

public class BaseDDShareActivity extends Activity implements IDDAPIEventHandler {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception thrown while handling the launch intent is only printed, so onCreate
            // itself never fails.
            ShareEngine.getIDDAPIEngine().handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent instead of the one that first created
        // the activity.
        setIntent(intent);
        ShareEngine.getIDDAPIEngine().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The callback is taken before the queue is cleared, so it survives the clear.
        IShareActionCallBack callBack = ActionQueue.INSTANCE.popQueue();
        ActionQueue.INSTANCE.clearWorkingQueue();
        // 0: success, -2: cancelled by user
        switch (resp.mErrCode) {
            case 0:
                callBack.onComplete();
                break;
            case -2:
                callBack.onCancel();
                break;
            default:
                // Any code other than the two handled above reports mErrStr through onError.
                callBack.onError(resp.mErrStr);
                break;
        }

        // Closes the activity once the single result has been dispatched.
        finish();
    }
}
