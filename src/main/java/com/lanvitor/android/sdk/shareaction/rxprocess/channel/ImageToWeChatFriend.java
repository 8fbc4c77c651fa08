/*
 * Delivers a single ImageModel from an RxJava Flowable to WeChat as an image message in the
 * session scene; apart from the scene value it follows the same steps as the timeline image
 * subscriber. The constructor fixes the callback, defaulting to WechatShareActionImp, and enqueues
 * it in ActionQueue at construction time. Failure paths report through that callback and pop the
 * queue. Requesting one item in onSubscribe keeps onNext to a single call.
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

public class ImageToWeChatFriend implements FlowableSubscriber<ImageModel> {
    public IShareActionCallBack mIShareActionCallBack;
    /**
     * Becomes true as soon as onNext starts, and is checked by onComplete to detect a stream that
     * ended without an item.
     */
    private boolean mReceived;

    public ImageToWeChatFriend(IShareActionCallBack iShareActionCallBack) {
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
        // Only the error path and a completion without an item pop ActionQueue, so success
        // leaves the entry in place here.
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
        WXImageObject imageObject;
        // On API 29 (Q) and later the image is decoded from its path into a Bitmap; on older
        // versions the object only receives the path string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bitmap bmp = BitmapFactory.decodeFile(imageModel.getImagePath());
            imageObject = new WXImageObject(bmp);
        } else {
            imageObject = new WXImageObject();
            imageObject.imagePath = imageModel.getImagePath();
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail bytes come straight from the model; no resizing or size check happens in
        // this class.
        msg.thumbData = imageModel.getIconBytes();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WeChatHelper.buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        ShareEngine.getIWXAPIEngine().sendReq(req);
    }
}
