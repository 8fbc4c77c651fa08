package com.lanvitor.android.sdk.pureshare;

import android.app.Activity;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.pureshare.model.Operation;
import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the share panel for a route caller (route shareHandler/open) and holds the extra panel
 * entries that callers register by key.
 */
public class PureShareSDK {

    public interface ExtraAction {
        /** @return true if the click was handled and the panel may close */
        boolean onClick(ShareCarViewContainer view);

        int getNameResId();

        int getImageResId();
    }

    private static final PureShareSDK INSTANCE = new PureShareSDK();

    /** Channel names of the route's "channels" list. */
    private static final Map<String, ShareOperationType> CHANNELS = new HashMap<>();

    static {
        CHANNELS.put("SCCWechatSession", ShareOperationType.SHARE_CHAT);
        CHANNELS.put("SCCWechatTimeline", ShareOperationType.SHARE_CIRCLE);
        CHANNELS.put("SCCQQSession", ShareOperationType.SHARE_QQ);
        CHANNELS.put("SCCQZone", ShareOperationType.SHARE_QZONE);
        CHANNELS.put("SCCDingTalk", ShareOperationType.SHARE_DINGDING);
    }

    public final Map<String, ExtraAction> mExtraActions = new LinkedHashMap<>();

    public static PureShareSDK getInstance() {
        return INSTANCE;
    }

    public void registerExtraAction(String key, ExtraAction action) {
        mExtraActions.put(key, action);
    }

    /**
     * Shows the given channels, then the registered extra actions named in operations. Each share's
     * result goes back to the route caller as {type, result: 1 complete, 0 error, -1 cancel}.
     */
    public static void open(Activity activity, final Integer routerId, String title, String content, String url, String image,
                            Boolean isTitleHidden, List<String> channels, List<String> operations) {
        List<ShareOperationType> types = new ArrayList<>();
        if (channels != null) {
            for (String channel : channels) {
                if (CHANNELS.containsKey(channel)) types.add(CHANNELS.get(channel));
            }
        }
        ShareConstructorParam param = new ShareConstructorParam.Builder().setTitle(title).setContent(content).setUrl(url)
                .setImgUrl(image).hasHeader(!Boolean.TRUE.equals(isTitleHidden)).customOprationTypes(types).build();
        ShareSocialWindowDelegate delegate = ShareSocialWindowDelegate.getShareSocialInstance(activity,
                activity.getWindow().getDecorView(), param, new ShareClickRealImp((shareModel, type, result) -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", type.getType());
                    map.put("result", result);
                    Router.invokeCallback(routerId == null ? 0 : routerId, map);
                }));
        if (operations != null) {
            OperationClickImpWrap click = new OperationClickImpWrap(delegate.mIShareActionClickImp, delegate.mShareCarView);
            for (String key : operations) {
                ExtraAction action = INSTANCE.mExtraActions.get(key);
                if (action != null) {
                    delegate.mAboutMoreOperations.add(new Operation(ShareOperationType.EXTRA, activity.getString(action.getNameResId()), action, click));
                }
            }
        }
        delegate.show();
    }
}
