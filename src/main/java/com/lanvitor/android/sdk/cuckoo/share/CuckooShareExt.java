/*
 * Shows a share panel by passing a parameter map to the router route "shareHandler" with action
 * "open". Each caller-supplied action is first registered with PureShareSDK under its key, and the
 * same keys are then listed as the panel's operations. Title, content and url are always sent, the
 * image only when present, and the title is flagged hidden.
 */
package com.lanvitor.android.sdk.cuckoo.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.pureshare.PureShareSDK;
import com.lanvitor.android.sdk.pureshare.ShareCarViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CuckooShareExt implements ShareConfig {
    private void initActions(List<Pair<String, ShareAction>> actions) {
        if (actions != null) {
            for (final Pair<String, ShareAction> action : actions) {
                // The pair's first value is the registration key; the adapter forwards click,
                // label and icon to the pair's ShareAction.
                PureShareSDK.getInstance().registerExtraAction(action.first, new PureShareSDK.ExtraAction() {
                    @Override
                    public boolean onClick(ShareCarViewContainer view) {
                        action.second.onClick();
                        return true;
                    }

                    @Override
                    public int getNameResId() {
                        return action.second.getNameResId();
                    }

                    @Override
                    public int getImageResId() {
                        return action.second.getImageResId();
                    }
                });
            }
        }
    }

    @Override
    public void showShareDialog(Activity activity, ShareParams params, List<Pair<String, ShareAction>> actions) {
        initActions(actions);
        Map obj = new HashMap();
        obj.put("title", params.title);
        obj.put("content", params.content);
        obj.put("url", params.url);
        // A null or empty image is left out of the map rather than sent as an empty value.
        if (!TextUtils.isEmpty(params.image)) {
            obj.put("image", params.image);
        }
        obj.put("isTitleHidden", true);
        // The channel list is fixed and does not depend on params.
        List<String> channels = new ArrayList<>();
        channels.add("SCCWechatSession");
        channels.add("SCCQQSession");
        channels.add("SCCDingTalk");
        List<String> operations = new ArrayList<>();
        if (actions != null) {
            // Keys keep the caller's order; a null list gives an empty operations list.
            for (Pair<String, ShareAction> action : actions) {
                operations.add(action.first);
            }
        }
        obj.put("channels", channels);
        obj.put("operations", operations);
        try {
            Router.parse(RouteIntent.createWithParams("shareHandler", "open", obj)).call(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
