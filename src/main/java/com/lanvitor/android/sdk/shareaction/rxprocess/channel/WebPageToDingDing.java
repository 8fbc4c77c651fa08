/*
 * Shares a web page link to DingTalk through its share SDK, using the ShareModel the Flowable
 * delivers as its single item. Unlike the WeChat subscribers that take the model at construction,
 * this one gets the model from the stream itself. The constructor defaults the callback to
 * DefaultActionImp and enqueues it in ActionQueue. onError, and a completion without an item,
 * report through the callback and pop the queue.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.DefaultActionImp;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class WebPageToDingDing implements FlowableSubscriber<ShareModel> {
    public IShareActionCallBack mIShareActionCallBack;
    /**
     * Lets onComplete tell an empty stream apart from one whose model has already been sent.
     */
    private boolean mReceived;


    public WebPageToDingDing(IShareActionCallBack iShareActionCallBack) {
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
        DDWebpageMessage webPage = new DDWebpageMessage();
        webPage.mUrl = shareModel.getLinkUrl();
        DDMediaMessage msg = new DDMediaMessage();
        msg.mMediaObject = webPage;
        msg.mTitle = shareModel.getTitle();
        msg.mContent = shareModel.getSummary();
        // The thumbnail is passed as the model's icon URL rather than as bytes, so this request
        // needs no ImageModel.
        msg.mThumbUrl = shareModel.getIconUrl();

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = msg;
        // Sent through the engine's DingTalk API object; unlike the WeChat requests, no
        // transaction tag or scene is set on it.
        ShareEngine.getIDDAPIEngine().sendReq(req);
    }
}
