/*
 * Forwards one list of image path strings to QQShareActivity, which gets the list and a protocol
 * tag for the qzone multi-image mode as intent extras. The constructor defaults the callback to
 * DefaultActionImp and enqueues it in ActionQueue. onError, and a completion with no item, report
 * through the callback and pop the queue. No share request is built here; onNext only starts the
 * activity.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import android.content.Intent;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.activity.QQShareActivity;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.DefaultActionImp;

import io.reactivex.FlowableSubscriber;

import java.util.ArrayList;

import org.reactivestreams.Subscription;

public class MutiImageToQZone implements FlowableSubscriber<ArrayList<String>> {
    public IShareActionCallBack mIShareActionCallBack;
    private boolean mReceived;


    public MutiImageToQZone(IShareActionCallBack iShareActionCallBack) {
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
    public void onNext(ArrayList<String> strings) {
        mReceived = true;
        //open ui
        Intent intent = new Intent(ShareEngine.getContext(), QQShareActivity.class);
        // NEW_TASK lets startActivity run from a context that is not an Activity; CLEAR_TOP drops
        // any activities above an existing QQShareActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The list is passed unchanged; its size and emptiness are not checked here.
        intent.putStringArrayListExtra("QQShareActivity.key_share_data", strings);
        intent.putExtra("QQShareActivity.key_share_protocol", "qzone:mutilImages");
        ShareEngine.getContext().startActivity(intent);
    }

}
