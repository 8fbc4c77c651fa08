/*
 * Receives one ImageModel from an RxJava Flowable and sends it to WeChat as an image message in
 * the timeline scene. The constructor picks the callback, falling back to WechatShareActionImp
 * when none is given, and enqueues it in the shared ActionQueue singleton before any subscription
 * exists. onError, and onComplete without an item, report through that callback and pop the queue.
 * onSubscribe asks for exactly one item, so onNext runs at most once and builds the request from
 * the model's image path and icon bytes.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ImageModel;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.shareimp.WechatShareActionImp;
import com.lanvitor.android.sdk.shareaction.util.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class ImageToWeChatCircle implements FlowableSubscriber<ImageModel> {
    public IShareActionCallBack mIShareActionCallBack;
    /**
     * Set by onNext, so onComplete can tell a source that finished empty from one that already
     * delivered its item.
     */
    private boolean mReceived;


    public ImageToWeChatCircle(IShareActionCallBack iShareActionCallBack) {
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
        // The error path, and a completion without an item, pop ActionQueue. onNext never does.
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
        // Requesting a single item caps delivery at one, which is what the one-shot mReceived flag
        // relies on.
        s.request(1);
    }


    @Override
    public void onNext(ImageModel imageModel) {
        mReceived = true;
        WXImageObject imageObject;
        // From API 29 (Q) on, the file is decoded here into a Bitmap that the image object holds;
        // below that, only the path string is set on the object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bitmap bmp = BitmapFactory.decodeFile(imageModel.getImagePath());
            imageObject = new WXImageObject(bmp);
        } else {
            imageObject = new WXImageObject();
            imageObject.imagePath = imageModel.getImagePath();
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.thumbData = imageModel.getIconBytes();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WeChatHelper.buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        ShareEngine.getIWXAPIEngine().sendReq(req);
    }
}
