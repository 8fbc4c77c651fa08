/*
 * Runs one QQ or QZone share described by the launching intent and reports its outcome to the
 * callback held in ActionQueue. onCreate reads a "channel:type" protocol and its matching payload,
 * saves a numeric resource-id icon as a local file, then dispatches by channel and type to Tencent
 * SDK calls. Local images first pass through ObtainImagePath and ObtainCompressImagePath on an io
 * thread, and the share call is made back on the main thread. Each SDK call gets a new
 * QQIUiListener whose callbacks forward the result and finish the activity; failures before the
 * SDK call go through handleError.
 */
package com.lanvitor.android.sdk.shareaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ImageModel;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.rxprocess.ObtainCompressImagePath;
import com.lanvitor.android.sdk.shareaction.rxprocess.ObtainImagePath;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.android.sdk.shareaction.util.ShareFileUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.reactivestreams.Subscription;

/**
 * 处理QQ及QQ空间分享及其回调的Activity
 */

public class QQShareActivity extends Activity {

    /**
     * Intent extra keys; depending on the content type, KEY_SHARE_DATA holds a string list, a
     * single string or a parcelable ShareModel.
     */
    public static final String KEY_SHARE_PROTOCOL = "QQShareActivity.key_share_protocol";
    public static final String KEY_SHARE_DATA = "QQShareActivity.key_share_data";

    /**
     * Protocol of the form "channel:type", e.g. "qzone:singleImage" gives channel "qzone" and type
     * "singleImage".
     */
    public String mProtocol;

    /**
     * 图文分享 bean模型
     **/
    public ShareModel mShareModel;

    /**
     * 多图分享
     **/
    public ArrayList<String> mShareImages;

    /**
     * 单图分享
     **/
    public String mShareSingleImage;

    /**
     * Listener for the share in progress; onActivityResult hands it to
     * Tencent.onActivityResultData, so it must already be set when the SDK returns.
     */
    public QQIUiListener mQQIUiListener;

    /**
     * Only imageText icons are rewritten: an icon starting with "http" or "/" is kept, while an
     * icon of "12" is decoded as resource 12, saved under the name "resid_12" and replaced by the
     * saved path.
     */
    private void checkArgs() {
        //本地图片名称查找
        if (getContentTypeFromProtocol().equals("imageText")) {
            String icon = mShareModel.getIconUrl();
            if (!TextUtils.isEmpty(icon)) {
                //判断是否是http协议或file协议模式
                if (icon.startsWith("http") || icon.startsWith("/")) {
                    return;
                }

                try {
                    int resId = Integer.parseInt(icon);
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
                    String localPath = ShareFileUtil.saveImage(this, bitmap, "resid_" + resId);
                    mShareModel.setIconUrl(localPath);
                } catch (NumberFormatException e) {
                    // Each failure kind has its own message, and every one of them finishes the
                    // activity through handleError.
                    handleError("网页分享时，请设置正确的图片resID");
                } catch (NullPointerException e) {
                    handleError("网页分享时，读取resID图片失败");
                } catch (Exception e) {
                    handleError("网页分享时，resID图片保存本地失败");
                }

            }

        }
    }

    private boolean checkProtocol() {
        // split drops trailing empty parts, so "qq:" yields one part and "qq:a:b" yields three;
        // both are rejected.
        if (!TextUtils.isEmpty(mProtocol) && mProtocol.split(":").length == 2) {
            return true;
        }
        Log.e("ShareConfig", "QQ或QZone协议不存在或协议长度错误");
        return false;
    }

    private String getChannelFromProtocol() {
        // Callers rely on checkProtocol having passed, otherwise index 1 in
        // getContentTypeFromProtocol would be out of bounds.
        return mProtocol.split(":")[0];
    }

    private String getContentTypeFromProtocol() {
        return mProtocol.split(":")[1];
    }

    private void handleError(final String errorMsg) {
        // The callback is popped synchronously, while onError is posted to ShareEngine's main
        // handler and the activity finishes right away.
        final IShareActionCallBack callBack = ActionQueue.INSTANCE.popQueue();
        ActionQueue.INSTANCE.clearWorkingQueue();
        ShareEngine.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(errorMsg);
            }
        });
        finish();
    }

    private void handleIntent() {
        if (readData(getIntent())) {
            checkArgs();
            // checkArgs may already have called handleError, which finishes the activity, so share
            // runs only when that did not happen.
            if (!isFinishing()) {
                share();
            }
        } else {
            handleError("QQShareActivity readData 失败");
        }
    }

    private void onLoadFailCallback(Throwable t) {
        // The throwable's message becomes the error text and may be null.
        handleError(t.getMessage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ 分享, 10104: QQ空间 分享
        if (requestCode == 10103) {
            // Both request codes are routed the same way; any other code finishes the activity
            // without invoking a callback.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQIUiListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQIUiListener);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback and message on the shared main handler, not only those
        // this activity posted.
        ShareEngine.getMainHandler().removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean readData(Intent data) {
        if (data != null) {
            // mProtocol is assigned before validation so the protocol helpers can parse it.
            mProtocol = data.getStringExtra(QQShareActivity.KEY_SHARE_PROTOCOL);

            if (!checkProtocol())
                return false;

            switch (getContentTypeFromProtocol()) {
                // Type strings must match the sender exactly, including the spelling
                // "mutilImages".
                case "mutilImages":
                    mShareImages = data.getStringArrayListExtra(KEY_SHARE_DATA);
                    break;
                case "singleImage":
                    mShareSingleImage = data.getStringExtra(KEY_SHARE_DATA);
                    break;

                case "imageText":
                    mShareModel = data.getParcelableExtra(KEY_SHARE_DATA);
                    break;
                default:
                    // An unknown type makes handleIntent report the generic readData failure.
                    Log.e("ShareConfig", "不支持的分享类型");
                    return false;
            }
            return true;
        }
        Log.e("ShareConfig", "readData param Intent should never be Null");
        return false;
    }

    private void share() {
        // Without a loaded Tencent instance the share is reported as an error instead of being
        // attempted.
        if (ShareEngine.getTenCent() != null) {
            switch (getChannelFromProtocol()) {
                case "qq":
                    shareToQQ();
                    break;
                case "qzone":
                    shareToQZone();
                    break;
                default:
                    // Thrown from within onCreate, so no callback is popped for an unknown
                    // channel.
                    throw new IllegalStateException("您还没有指定分享渠道");
            }

        } else {
            handleError("QQ 分享 SDK 加载失败");
        }
    }

    private void shareSingleImageToQQ() {
        // Resolves the path, compresses it on an io thread and delivers one ImageModel to the main
        // thread, where the SDK call is made.
        Flowable.just(mShareSingleImage).map(new ObtainImagePath())
                        .map(new ObtainCompressImagePath()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<ImageModel>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Flowable.just emits a single item, so one request is enough.
                s.request(1);
            }

            @Override
            public void onNext(ImageModel imageModel) {
                Bundle params = new Bundle();
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", imageModel.getImagePath());
                // Building the listener reads the first queued action and then clears the working
                // queue.
                mQQIUiListener = new QQIUiListener(ActionQueue.INSTANCE.getFirstAction());
                ShareEngine.getTenCent().shareToQQ(QQShareActivity.this, params, mQQIUiListener);
            }

            @Override
            public void onError(Throwable t) {
                // A failure while resolving or compressing the image ends the share through
                // handleError.
                onLoadFailCallback(t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void shareSingleImageToQZone() {
        Flowable.just(mShareSingleImage).map(new ObtainImagePath())
                        .map(new ObtainCompressImagePath()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<ImageModel>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(1);
            }

            @Override
            public void onNext(ImageModel imageModel) {

                Bundle params = new Bundle();
                params.putInt("req_type", 3);
                ArrayList<String> imgs = new ArrayList<>();
                // publishToQzone takes a list under "imageUrl", so the single compressed path is
                // wrapped in a one-element list.
                imgs.add(imageModel.getImagePath());
                params.putStringArrayList("imageUrl", imgs);
                mQQIUiListener = new QQIUiListener(ActionQueue.INSTANCE.getFirstAction());
                ShareEngine.getTenCent().publishToQzone(QQShareActivity.this, params, mQQIUiListener);
            }

            @Override
            public void onError(Throwable t) {
                onLoadFailCallback(t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void shareToQQ() {
        // QQ accepts only imageText and singleImage. A "qq:mutilImages" protocol passes readData
        // but is reported here as an error.
        switch (getContentTypeFromProtocol()) {
            case "imageText":
                shareWebPageToQQ();
                break;
            case "singleImage":
                shareSingleImageToQQ();
                break;
            default:
                handleError("请选择分享类型");
        }
    }

    private void shareToQZone() {
        switch (getContentTypeFromProtocol()) {
            case "imageText":
                // A QZone link share needs an icon; an empty one is reported as a failure before
                // any SDK call.
                if (TextUtils.isEmpty(mShareModel.getIconUrl())) {
                    onLoadFailCallback(new Throwable("QQ空间不设置IconUrl则无法分享"));
                    return;
                }
                Bundle param = new Bundle();
                param.putInt("req_type", 1);
                param.putString("title", mShareModel.getTitle());
                param.putString("summary", mShareModel.getSummary());
                ArrayList<String> strings = new ArrayList<>();
                strings.add(mShareModel.getIconUrl());
                param.putStringArrayList("imageUrl", strings);
                param.putString("targetUrl", mShareModel.getLinkUrl());
                mQQIUiListener = new QQIUiListener(ActionQueue.INSTANCE.getFirstAction());
                ShareEngine.getTenCent().shareToQzone(this, param, mQQIUiListener);
                break;
            case "mutilImages":
                final Bundle params = new Bundle();
                params.putInt("req_type", 3);
                // The list from the intent is passed as is, without the path resolution and
                // compression used for a single image.
                params.putStringArrayList("imageUrl", mShareImages);
                mQQIUiListener = new QQIUiListener(ActionQueue.INSTANCE.getFirstAction());
                ShareEngine.getTenCent().publishToQzone(this, params, mQQIUiListener);
                break;

            case "singleImage":
                shareSingleImageToQZone();
                break;
            default:
                // Unreachable for types readData accepts, since all three are handled above.
                throw new IllegalStateException("请选择分享类型");

        }
    }

    private void shareWebPageToQQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareModel.getTitle());
        params.putString("summary", mShareModel.getSummary());

        // A non-empty icon not starting with "http", such as a "/" path or one saved by checkArgs,
        // is compressed and sent as imageLocalUrl; an http or empty icon is sent unchanged as
        // imageUrl.
        if (!TextUtils.isEmpty(mShareModel.getIconUrl()) && !mShareModel.getIconUrl().startsWith("http")) {
            Flowable.just(mShareModel.getIconUrl()).map(new ObtainImagePath())
                            .map(new ObtainCompressImagePath()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<ImageModel>() {
                @Override
                public void onSubscribe(Subscription s) {
                    s.request(1);
                }

                @Override
                public void onNext(ImageModel imageModel) {
                    params.putString("imageLocalUrl", imageModel.getImagePath());
                    // targetUrl is set in both branches, just before shareToQQ.
                    params.putString("targetUrl", mShareModel.getLinkUrl());
                    mQQIUiListener = new QQIUiListener(ActionQueue.INSTANCE.getFirstAction());
                    ShareEngine.getTenCent().shareToQQ(QQShareActivity.this, params, mQQIUiListener);
                }

                @Override
                public void onError(Throwable t) {
                    onLoadFailCallback(t);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            params.putString("imageUrl", mShareModel.getIconUrl());
            params.putString("targetUrl", mShareModel.getLinkUrl());
            mQQIUiListener = new QQIUiListener(ActionQueue.INSTANCE.getFirstAction());
            ShareEngine.getTenCent().shareToQQ(QQShareActivity.this, params, mQQIUiListener);
        }
    }

    /**
     * Relays the Tencent SDK outcome to the stored share callback and finishes the activity after
     * each of the three outcomes.
     */
    public class QQIUiListener implements IUiListener {

        public IShareActionCallBack mShareListener;

        private QQIUiListener(IShareActionCallBack shareListener) {
            // The callback comes from getFirstAction, not popQueue, and the working queue is
            // cleared as soon as the listener exists.
            this.mShareListener = shareListener;
            ActionQueue.INSTANCE.clearWorkingQueue();
        }

        @Override
        public void onCancel() {
            // A missing callback skips reporting, but the activity still finishes.
            if (this.mShareListener != null) {
                this.mShareListener.onCancel();
            }
            QQShareActivity.this.finish();
        }

        @Override
        public void onComplete(Object response) {
            if (this.mShareListener != null) {
                this.mShareListener.onComplete();
            }
            QQShareActivity.this.finish();
        }

        @Override public void onError(UiError uiError) {
            if (this.mShareListener != null) {
                // Only the UiError's errorMessage is passed on, without its error code.
                this.mShareListener.onError(uiError.errorMessage);
            }
            QQShareActivity.this.finish();
        }
    }
}
