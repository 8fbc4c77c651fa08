/*
 * Each route method puts the page's content into a ShareConstructorParam or ShareModel. It then
 * reaches the channels in one of three ways: through a full ShareSocialWindowDelegate, through a
 * bare ShareCarViewContainer passed to ShareClickRealImp, or through ShareEngine directly.
 * shareParam hands the entries back to the web container instead of showing a panel, and the
 * single-share methods act at once and return nothing to the page.
 */
package com.lanvitor.android.sdk.pureshare.open;

import android.app.Activity;

import com.lanvitor.android.jarvis.webview.bridge.model.JarvisWebviewData;
import com.lanvitor.android.jarvis.webview.bridge.model.MenuItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareAdapterItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareLinkItem;
import com.lanvitor.android.jarvis.webview.bridge.model.SharePicItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareTextItem;
import com.lanvitor.android.sdk.pureshare.OperationFactory;
import com.lanvitor.android.sdk.pureshare.ShareCarViewContainer;
import com.lanvitor.android.sdk.pureshare.ShareClickRealImp;
import com.lanvitor.android.sdk.pureshare.ShareConstructorParam;
import com.lanvitor.android.sdk.pureshare.ShareSocialWindowDelegate;
import com.lanvitor.android.sdk.pureshare.model.Operation;
import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;
import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.DefaultActionImp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Targets of the web container's share routes (H5ShareBridge/shareParam, H5SingleShareBridge/share*):
 * the page's content goes through the share panel's operations. A platform is a ShareOperationType code.
 */
public class H5ShareRoute {

    /** The page's {title, content, url, imageUrl} offered on the container's own share panel. */
    public static void shareParam(Activity activity, JarvisWebviewData<Map<String, Object>, ShareAdapterItem> tower) {
        final ShareSocialWindowDelegate delegate = ShareSocialWindowDelegate.getShareSocialInstance(activity,
                activity.getWindow().getDecorView(), param(tower.params.get("title"), tower.params.get("content"),
                        tower.params.get("url"), tower.params.get("imageUrl")));
        List<MenuItem> items = new ArrayList<>();
        // Menu item ids are the type codes, but taps are matched back by position, so the item
        // list must keep the delegate's operation order.
        for (Operation operation : delegate.mShareOperations) {
            items.add(new MenuItem(operation.type.getType(), operation.name.toString(), 0));
        }
        // A tap at position 2 in the container's menu runs the third operation's onClick, as if it
        // had been tapped on the share panel.
        tower.onResultListener.onResult(new ShareAdapterItem(items, (item, position) -> delegate.mShareOperations.get(position).onClick()));
    }

    /** A link shared to one channel, as the panel's entry of that channel shares it. */
    public static void shareLink(Activity activity, Integer platform, ShareLinkItem shareLink) {
        // A container with no APIs or listener is enough, since ShareClickRealImp reads only its
        // context and param.
        ShareCarViewContainer container = new ShareCarViewContainer(activity, null, null, null, null);
        container.setParam(param(shareLink.title, shareLink.content, shareLink.url, shareLink.imageUrl));
        // The entry has no click wrapper, so it is run by calling onShareClick directly rather
        // than Operation.onClick.
        new ShareClickRealImp(null).onShareClick(container, OperationFactory.createOperation(type(platform), null));
    }

    /** Plain text goes to a WeChat friend, the only channel that takes it. */
    public static void shareText(Activity activity, ShareTextItem shareText) {
        ShareModel model = new ShareModel();
        model.setTitle(shareText.text);
        ShareEngine.sharePlainTextToWeChatFriend(activity, model, new DefaultActionImp());
    }

    /**
     * Only the full image is shared; platform 281 (DingTalk) and any other code without a case
     * fall to the default and go to a WeChat friend.
     */
    public static void sharePic(Activity activity, Integer platform, SharePicItem sharePic) {
        switch (type(platform)) {
            case SHARE_CIRCLE:
                ShareEngine.shareToWeChatCircle(activity, sharePic.fullImage, new DefaultActionImp());
                break;
            case SHARE_QQ:
                ShareEngine.shareToQQ(activity, sharePic.fullImage, new DefaultActionImp());
                break;
            case SHARE_QZONE:
                ShareEngine.shareToQZone(activity, sharePic.fullImage, new DefaultActionImp());
                break;
            default:
                ShareEngine.shareToWeChatFriend(activity, sharePic.fullImage, new DefaultActionImp());
        }
    }

    private static ShareConstructorParam param(Object title, Object content, Object url, Object imageUrl) {
        // Each value is cast to String, so a null stays null but a number in the page's params
        // throws ClassCastException; the preview entry is turned off.
        return new ShareConstructorParam.Builder().setTitle((String) title).setContent((String) content)
                .setUrl((String) url).setImgUrl((String) imageUrl).hasPreview(false).build();
    }

    /** Unknown codes share to a WeChat friend. */
    private static ShareOperationType type(Integer platform) {
        // A null platform matches nothing; because EXTRA's code is 0, platform 0 returns EXTRA
        // rather than the fallback.
        for (ShareOperationType type : ShareOperationType.values()) {
            if (platform != null && type.getType() == platform) return type;
        }
        return ShareOperationType.SHARE_CHAT;
    }
}
