/*
 * Registers its callback in ActionQueue at construction and takes a ShareModel from a Flowable
 * chain. On the first item it starts WeWork's ACTION_SEND screen, with the title as subject and
 * the title plus link as text. One queue entry is popped on error, on completion without an item,
 * or right after the screen is started.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import android.content.Intent;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.rxprocess.env.CheckWeWorkThirdPartyEnv;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.DefaultActionImp;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * Hands the link (title and URL as text) to WeWork's share screen. WeWork gives no result back, so
 * the action completes once the screen is opened.
 */
public class WebPageToWeWorkThirdParty implements FlowableSubscriber<ShareModel> {
    public IShareActionCallBack mIShareActionCallBack;
    private boolean mDelivered;

    public WebPageToWeWorkThirdParty(IShareActionCallBack iShareActionCallBack) {
        if (iShareActionCallBack == null) {
            // With no caller callback, a DefaultActionImp is used, so results still have a
            // receiver.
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
        // Completion without an item, e.g. when a filter dropped the share, is reported as an
        // error.
        if (!mDelivered) {
            mIShareActionCallBack.onError("share was not delivered to WeWork");
            ActionQueue.INSTANCE.popQueue();
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Requests one item, so at most one share screen is opened per subscription.
        s.request(1);
    }

    @Override
    public void onNext(ShareModel shareModel) {
        mDelivered = true;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(CheckWeWorkThirdPartyEnv.WEWORK_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getTitle() + "\n" + shareModel.getLinkUrl());
        // NEW_TASK is required when an activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShareEngine.getContext().startActivity(intent);
        // Pops before onComplete, so the callback sees the queue without this share.
        ActionQueue.INSTANCE.popQueue();
        mIShareActionCallBack.onComplete();
    }
}
