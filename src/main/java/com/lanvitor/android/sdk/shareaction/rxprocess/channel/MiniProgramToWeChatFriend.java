/*
 * Shares a WeChat mini program card in the session scene, combining text fields from the
 * ShareModel given at construction with the thumbnail bytes of the one ImageModel the Flowable
 * delivers. The constructor stores the model, defaults the callback to MiniProgramActionImp(false)
 * and enqueues the callback in ActionQueue before any subscription. onError, and onComplete
 * without an item, report through the callback and pop the queue. Because one item is requested,
 * onNext builds and sends at most one request.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ImageModel;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.MiniProgramActionImp;
import com.lanvitor.android.sdk.shareaction.util.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class MiniProgramToWeChatFriend implements FlowableSubscriber<ImageModel> {
    public IShareActionCallBack mIShareActionCallBack;
    private boolean mReceived;
    /**
     * Read only inside onNext, so it must be non-null by the time the item arrives; the
     * constructor stores it without any check.
     */
    public ShareModel mShareModel;


    public MiniProgramToWeChatFriend(ShareModel shareModel, IShareActionCallBack iShareActionCallBack) {
        mShareModel = shareModel;
        if (iShareActionCallBack == null) {
            mIShareActionCallBack = new MiniProgramActionImp(false);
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
    public void onNext(ImageModel imageModel) {
        mReceived = true;
        //mini program only for friend scene
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // The link URL, original id, path and type all come from the constructor's model; only the
        // thumbnail comes from the streamed item.
        miniProgram.webpageUrl = mShareModel.getLinkUrl();
        miniProgram.userName = mShareModel.getMiniProgramOriginID(); // mini program original id
        miniProgram.path = mShareModel.getMiniProgramPath(); // mini program path
        miniProgram.miniprogramType = mShareModel.getMiniProgramType();
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = mShareModel.getTitle();
        msg.description = mShareModel.getSummary();
        msg.thumbData = imageModel.getIconBytes();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag passed here is "webpage", the same one the web page timeline
        // subscriber uses.
        req.transaction = WeChatHelper.buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        ShareEngine.getIWXAPIEngine().sendReq(req);
    }
}
