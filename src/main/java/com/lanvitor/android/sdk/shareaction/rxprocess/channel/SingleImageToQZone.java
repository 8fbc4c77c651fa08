/*
 * Takes one image path string from a Flowable and opens QQShareActivity with it, tagging the
 * intent with the qzone single-image protocol. The constructor falls back to DefaultActionImp when
 * no callback is given. A single item is requested, and onError or an item-less completion reports
 * through the callback and pops the queue.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import android.content.Intent;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.activity.QQShareActivity;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.DefaultActionImp;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class SingleImageToQZone implements FlowableSubscriber<String> {
    public IShareActionCallBack mIShareActionCallBack;
    /**
     * Set at the start of onNext; onComplete treats a false value as a share that never reached
     * sending.
     */
    private boolean mReceived;


    public SingleImageToQZone(IShareActionCallBack iShareActionCallBack) {
        if (iShareActionCallBack == null) {
            mIShareActionCallBack = new DefaultActionImp();
        } else {
            mIShareActionCallBack = iShareActionCallBack;
        }
        // Enqueued on construction, before any subscription. Only onError, or onComplete
        // without an item, pops it here.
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
    public void onNext(String string) {
        mReceived = true;

        //open ui
        Intent intent = new Intent(ShareEngine.getContext(), QQShareActivity.class);
        // NEW_TASK is what lets the start work from a non-Activity context; CLEAR_TOP clears
        // activities sitting above an existing QQShareActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The path uses the same data key as the QQ variants; only the protocol value selects
        // QZone.
        intent.putExtra("QQShareActivity.key_share_data", string);
        intent.putExtra("QQShareActivity.key_share_protocol", "qzone:singleImage");
        ShareEngine.getContext().startActivity(intent);
    }
}
