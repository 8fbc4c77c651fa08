/*
 * Shares a web page link to the WeChat timeline scene, combining the ShareModel passed at
 * construction with the thumbnail bytes of the single ImageModel the Flowable emits. Title and
 * summary pass through ShareStringUtil.checkCountOfCharacter with the "circle" label before use.
 * The constructor defaults the callback to WechatShareActionImp and enqueues it in ActionQueue.
 * onError and an empty completion report through the callback and pop the queue, while a delivered
 * item leads to one sendReq.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ImageModel;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.WechatShareActionImp;
import com.lanvitor.android.sdk.shareaction.util.ShareStringUtil;
import com.lanvitor.android.sdk.shareaction.util.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class WebPageToWeChatCircle implements FlowableSubscriber<ImageModel> {
    public ShareModel mShareModel;
    public IShareActionCallBack mIShareActionCallBack;
    /**
     * Flipped by onNext; onComplete uses it to report a stream that ended before any image
     * arrived.
     */
    private boolean mReceived;


    public WebPageToWeChatCircle(ShareModel shareModel, IShareActionCallBack iShareActionCallBack) {
        mShareModel = shareModel;
        if (iShareActionCallBack == null) {
            mIShareActionCallBack = new WechatShareActionImp();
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
        // Only one item is ever requested, so any further emission is never delivered to onNext.
        s.request(1);
    }


    @Override
    public void onNext(ImageModel imageModel) {
        mReceived = true;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareModel.getLinkUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Only this timeline path runs title and summary through checkCountOfCharacter; the mini
        // program friend share assigns them directly.
        msg.title = ShareStringUtil.checkCountOfCharacter(mShareModel.getTitle(), "circle", "title");
        msg.description = ShareStringUtil.checkCountOfCharacter(mShareModel.getSummary(), "circle", "summary");
        msg.thumbData = imageModel.getIconBytes();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WeChatHelper.buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        ShareEngine.getIWXAPIEngine().sendReq(req);

    }
}
