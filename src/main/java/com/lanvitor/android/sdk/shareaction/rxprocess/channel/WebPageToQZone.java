/*
 * Hands one ShareModel to QQShareActivity as an intent extra tagged with the qzone image-text
 * protocol, and the activity carries out the share. The constructor defaults the callback to
 * DefaultActionImp and enqueues it in ActionQueue. One item is requested, and onError or a
 * completion with no item reports through the callback and pops the queue.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import android.content.Intent;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.activity.QQShareActivity;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.DefaultActionImp;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class WebPageToQZone implements FlowableSubscriber<ShareModel> {
    public IShareActionCallBack mIShareActionCallBack;
    /**
     * Records that the model was delivered, so onComplete stays silent after a normal run.
     */
    private boolean mReceived;


    public WebPageToQZone(IShareActionCallBack iShareActionCallBack) {
        if (iShareActionCallBack == null) {
            mIShareActionCallBack = new DefaultActionImp();
        } else {
            mIShareActionCallBack = iShareActionCallBack;
        }
        ActionQueue.INSTANCE.inQueue(mIShareActionCallBack);
    }

    @Override
    public void onError(Throwable t) {
        mIShareActionCallBack.onError(t.toString());
        ActionQueue.INSTANCE.popQueue();
    }

    @Override
    public void onComplete() {
        if (!mReceived) {
            mIShareActionCallBack.onError("share was dropped before sending");
            ActionQueue.INSTANCE.popQueue();
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.request(1);
    }


    @Override
    public void onNext(ShareModel shareModel) {
        mReceived = true;
        //open ui
        Intent intent = new Intent(ShareEngine.getContext(), QQShareActivity.class);
        // NEW_TASK allows the start outside an Activity context; CLEAR_TOP drops activities above
        // an existing QQShareActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("QQShareActivity.key_share_data", shareModel);
        // Same data key and model as the QQ web page share; this protocol value is what routes it
        // to QZone.
        intent.putExtra("QQShareActivity.key_share_protocol", "qzone:imageText");
        ShareEngine.getContext().startActivity(intent);
    }

}
