/*
 * Sends a plain text message to WeChat in the session scene, using the title of the ShareModel
 * supplied at construction. The Flowable item acts only as a trigger: onNext ignores its value and
 * reads everything from the stored model. The constructor defaults the callback to
 * WechatShareActionImp and enqueues it in ActionQueue. onError and an empty completion report and
 * pop the queue, and requesting one item limits sending to once.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.WechatShareActionImp;
import com.lanvitor.android.sdk.shareaction.util.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class TextWeChatFriend implements FlowableSubscriber<Object> {
    public IShareActionCallBack mIShareActionCallBack;
    private boolean mReceived;
    public ShareModel mShareModel;

    public TextWeChatFriend(ShareModel shareModel, IShareActionCallBack iShareActionCallBack) {
        mShareModel = shareModel;
        if (iShareActionCallBack == null) {
            mIShareActionCallBack = new WechatShareActionImp();
        } else {
            this.mIShareActionCallBack = iShareActionCallBack;
        }
        ActionQueue.INSTANCE.inQueue(mIShareActionCallBack);
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.request(1);
    }

    @Override
    public void onNext(Object shareModelImageModelPair) {
        mReceived = true;
        //text only for friend scene
        WXTextObject textObj = new WXTextObject();
        textObj.text = mShareModel.getTitle();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The title fills both the text body and the description; the model's summary is not used
        // here.
        msg.description = mShareModel.getTitle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WeChatHelper.buildTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        ShareEngine.getIWXAPIEngine().sendReq(req);
    }

    @Override
    public void onError(Throwable t) {
        mIShareActionCallBack.onError(t.toString());
        ActionQueue.INSTANCE.popQueue();
    }

    @Override
    public void onComplete() {
        // A flowable that completes without emitting means no text was ever sent, so the failure
        // is reported and the queue entry removed.
        if (!mReceived) {
            mIShareActionCallBack.onError("share was dropped before sending");
            ActionQueue.INSTANCE.popQueue();
        }
    }
}
