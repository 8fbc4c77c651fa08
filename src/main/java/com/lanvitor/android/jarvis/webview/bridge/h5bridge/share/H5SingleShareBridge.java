/*
 * Shares one item straight to a chosen platform without a panel. onTriggered picks a builder by
 * sharetype, and the builder copies the needed fields from H5SingleShareItem into a typed share
 * object. dispatchShare then sends that object through a router call whose action name is also the
 * key the object travels under. Sharetypes 0 to 4 map to picture, text, link, car and multi-image
 * sharing, any other value does nothing, and no result is sent to the page.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.share;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.H5SingleShareItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareBeautyItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareLinkItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareMultiImageItem;
import com.lanvitor.android.jarvis.webview.bridge.model.SharePicItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareTextItem;
import com.lanvitor.android.jarvis.webview.bridge.util.IntellijCallUtil;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.LogUtil;
import com.lanvitor.android.router.core.IntellijCall;

import java.util.List;

/**
 * H5单分享
 *
 */

public class H5SingleShareBridge extends JarvisWebviewJsBridge<H5SingleShareItem, Void> {

    /**
     * Prefix for the log messages written by dispatchShare.
     */
    private static String logTag = "H5SingleShareBridge";

    /**
     * Multi-image and car sharing copy the same car fields and differ only in the object type and
     * the action name sent to the router.
     */
    private void shareMultiImage(JarvisWebviewFragment fragment, H5SingleShareItem params) {
        ShareMultiImageItem shareMultiImageItem = new ShareMultiImageItem();
        shareMultiImageItem.setCarId(params.getCarId());
        // An exception while copying the image list is printed, and the share still goes ahead
        // without images.
        try {
            shareMultiImageItem.setImgs(params.getImgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareMultiImageItem.setBrand(params.getBrand());
        shareMultiImageItem.setAvatarUrl(params.getAvatarUrl());
        shareMultiImageItem.setCarUrl(params.getCarUrl());
        shareMultiImageItem.setDate(params.getDate());
        shareMultiImageItem.setMile(params.getMile());
        shareMultiImageItem.setSeries(params.getSeries());
        shareMultiImageItem.setPrice(params.getPrice());
        dispatchShare(fragment, params.getPlatform(), shareMultiImageItem, "shareMultiImage");
    }

    private void shareBeauty(JarvisWebviewFragment fragment, H5SingleShareItem params) {
        // 分享靓车
        ShareBeautyItem shareBeautyItem = new ShareBeautyItem();
        shareBeautyItem.setCarId(params.getCarId());
        // As in shareMultiImage, a failing image copy does not stop the share.
        try {
            shareBeautyItem.setImgs(params.getImgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareBeautyItem.setBrand(params.getBrand());
        shareBeautyItem.setAvatarUrl(params.getAvatarUrl());
        shareBeautyItem.setCarUrl(params.getCarUrl());
        shareBeautyItem.setDate(params.getDate());
        shareBeautyItem.setMile(params.getMile());
        shareBeautyItem.setSeries(params.getSeries());
        shareBeautyItem.setPrice(params.getPrice());
        dispatchShare(fragment, params.getPlatform(), shareBeautyItem, "shareBeauty");
    }

    private void shareLink(JarvisWebviewFragment fragment, H5SingleShareItem params) {
        ShareLinkItem shareLinkItem = new ShareLinkItem();
        shareLinkItem.setTitle(params.getTitle());
        shareLinkItem.setContent(params.getContent());
        shareLinkItem.setUrl(params.getUrl());
        shareLinkItem.setImageUrl(params.getImageUrl());
        dispatchShare(fragment, params.getPlatform(), shareLinkItem, "shareLink");
    }

    private void shareText(JarvisWebviewFragment fragment, H5SingleShareItem params) {
        // 分享文字
        ShareTextItem shareTextItem = new ShareTextItem();
        shareTextItem.setText(params.getShareText());
        dispatchShare(fragment, params.getPlatform(), shareTextItem, "shareText");
    }

    private void sharePic(JarvisWebviewFragment fragment, H5SingleShareItem params) {
        // 分享图片
        SharePicItem sharePicItem = new SharePicItem();
        sharePicItem.setFullImage(params.getShareFullImage());
        sharePicItem.setThumbnailImage(params.getShareThumbnailImage());
        dispatchShare(fragment, params.getPlatform(), sharePicItem, "sharePic");
    }

    /**
     * shareActionName is used twice, as the router action and as the key of the share object, so a
     * receiver handling "shareLink" finds a ShareLinkItem under the "shareLink" key. The platform
     * int is passed through unchanged.
     */
    private void dispatchShare(JarvisWebviewFragment fragment, int platform, Object shareObject, String shareActionName) {
        try {
            List<Integer> callBackList = fragment.getRouterCallBackList();
            FragmentActivity fragmentActivity = fragment.getActivity();

            // Without a callback list or an activity the router call cannot be made, so the share
            // is dropped without notice.
            if (callBackList == null || fragmentActivity == null) {
                return;
            }

            IntellijCall call = IntellijCall.create("H5SingleShareBridge", shareActionName)
                    .put("routerCallBackList", callBackList)
                    .put("platform", platform)
                    .put(shareActionName, shareObject);
            IntellijCallUtil.safeIntellijCall(call, fragmentActivity);
        } catch (Exception e) {
            // Every share type logs under this one label.
            LogUtil.instance().e(logTag + "->onShareMultiImageImmediately", e.getMessage());
        }
    }


    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String method, H5SingleShareItem params, JsToNativeCallBack<Void> back) {
        // 0 图片 1 文字 2 链接 3 靓车 4 九宫格相册
        if (params.getSharetype() == 0) {
            sharePic(fragment, params);
        } else if (1 == params.getSharetype()) {
            shareText(fragment, params);
        } else if (2 == params.getSharetype()) {
            shareLink(fragment, params);
        } else if (3 == params.getSharetype()) {
            shareBeauty(fragment, params);
        } else if (4 == params.getSharetype()) {
            shareMultiImage(fragment, params);
        }
    }

    @NonNull
    @Override
    public String nameOfBridge() {
        return "H5SingleShareBridge";
    }
}
