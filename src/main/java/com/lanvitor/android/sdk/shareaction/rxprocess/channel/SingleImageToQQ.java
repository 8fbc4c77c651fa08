/*
 * Takes one image path string from a Flowable and opens QQShareActivity with it, tagging the
 * intent with the qq single-image protocol. The constructor defaults the callback to
 * DefaultActionImp and enqueues it in ActionQueue before any subscription. onSubscribe requests
 * one item, and onError or a completion with no item reports through the callback and pops the
 * queue.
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

public class SingleImageToQQ implements FlowableSubscriber<String> {
    public IShareActionCallBack mIShareActionCallBack;
    /**
     * Marks that onNext ran, so onComplete reports a drop only when the stream ended without
     * delivering a path.
     */
    private boolean mReceived;


    public SingleImageToQQ(IShareActionCallBack iShareActionCallBack) {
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
        // Only the error path and a completion without an item pop ActionQueue.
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
        // NEW_TASK allows the start from a non-Activity context, and CLEAR_TOP reuses an existing
        // QQShareActivity by removing anything above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("QQShareActivity.key_share_data", string);
        intent.putExtra("QQShareActivity.key_share_protocol", "qq:singleImage");
        ShareEngine.getContext().startActivity(intent);
    }
}
