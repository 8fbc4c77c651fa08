/*
 * Turns route calls into ShareEngine calls and reports each result back through
 * Router.invokeCallback under the caller's router id. Each entry point builds a RouteCallBack,
 * picks a share type from which arguments are set, and hands ShareEngine a ShareModel or an image
 * URL. Mini program shares first parse a JSON props string into a ShareModel; if parsing fails,
 * the error is reported and nothing is shared.
 */
package com.lanvitor.android.sdk.shareaction.open;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.MiniProgramActionImp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Targets of the WechatSharer routes: each share's result goes back to the route's caller as
 * {result: complete|cancel|error, message}.
 */
public class OpenMiniRoute {

    /**
     * Chooses one of three shares. It sends a mini program card when isShareMiniProgram is true,
     * else an image share when shareImageURLString is set, else a link card built from title,
     * desc, URL and thumb. A null isShareMiniProgram counts as false.
     */
    public static void shareToSession(Activity activity, Integer routerId, Boolean isShareMiniProgram, String miniProgramProps,
                                      String shareImageURLString, Boolean showCallbackWindow, String title, String desc,
                                      String shareURLString, String thumbURLString, Integer compressImage) {
        RouteCallBack callBack = new RouteCallBack(routerId, showCallbackWindow);
        if (Boolean.TRUE.equals(isShareMiniProgram)) {
            ShareModel model = miniProgramModel(miniProgramProps, callBack);
            if (model == null) return;
            // Non-empty route arguments override the title, summary and link taken from the props;
            // empty ones keep the props' values.
            if (!TextUtils.isEmpty(title)) model.setTitle(title);
            if (!TextUtils.isEmpty(desc)) model.setSummary(desc);
            if (!TextUtils.isEmpty(shareURLString)) model.setLinkUrl(shareURLString);
            // The cover comes from the share image when that is set, else from the thumb URL. For
            // example, an empty share image with a thumb URL gives the thumb.
            model.setIconUrl(TextUtils.isEmpty(shareImageURLString) ? thumbURLString : shareImageURLString);
            ShareEngine.shareMiniProgramToWeChatFriend(activity, model, callBack);
        } else if (!TextUtils.isEmpty(shareImageURLString)) {
            // A null compressImage is passed as 0.
            ShareEngine.shareToWeChatFriend(activity, shareImageURLString, compressImage == null ? 0 : compressImage, callBack);
        } else {
            ShareEngine.shareToWeChatFriend(activity, new ShareModel(title, desc, shareURLString, thumbURLString), callBack);
        }
    }

    public static void shareToMimiProgram(Activity activity, Integer routerId, String miniProgramProps,
                                          String shareImageURLString, Boolean showCallbackWindow) {
        RouteCallBack callBack = new RouteCallBack(routerId, showCallbackWindow);
        ShareModel model = miniProgramModel(miniProgramProps, callBack);
        if (model == null) return;
        model.setIconUrl(shareImageURLString);
        ShareEngine.shareMiniProgramToWeChatFriend(activity, model, callBack);
    }

    public static void shareToTimeline(Activity activity, Integer routerId, String shareImageURLString, String title,
                                       String shareURLString, String thumbURLString, Integer compressImage) {
        // Passes false to the base callback's flag, unlike the session shares, which take it from
        // the caller.
        RouteCallBack callBack = new RouteCallBack(routerId, false);
        if (!TextUtils.isEmpty(shareImageURLString)) {
            ShareEngine.shareToWeChatCircle(activity, shareImageURLString, compressImage == null ? 0 : compressImage, callBack);
        } else {
            ShareEngine.shareToWeChatCircle(activity, new ShareModel(title, null, shareURLString, thumbURLString), callBack);
        }
    }

    /**
     * Only the title carries the text; the other fields stay null.
     */
    public static void shareTextToSession(Activity activity, Integer routerId, String text) {
        ShareModel model = new ShareModel();
        model.setTitle(text);
        ShareEngine.sharePlainTextToWeChatFriend(activity, model, new RouteCallBack(routerId, false));
    }

    /** miniProgramProps: {userName, path, miniprogramType, webpageUrl, title, desc}. */
    private static ShareModel miniProgramModel(String miniProgramProps, RouteCallBack callBack) {
        try {
            // A null props string is parsed as empty text, which JSONObject rejects. It is
            // therefore reported through callBack.onError like any malformed JSON.
            JSONObject props = new JSONObject(miniProgramProps == null ? "" : miniProgramProps);
            // optString gives "" and optInt gives 0 for missing keys, so a props object without
            // them still yields a model.
            ShareModel model = new ShareModel(props.optString("title"), props.optString("desc"), props.optString("webpageUrl"), null);
            model.setMiniProgramOriginID(props.optString("userName"));
            model.setMiniProgramPath(props.optString("path"));
            model.setMiniProgramType(props.optInt("miniprogramType"));
            return model;
        } catch (JSONException e) {
            callBack.onError("miniProgramProps: " + e.getMessage());
            return null;
        }
    }

    /**
     * Forwards each result to the base class first, then replies to the router with a map {result,
     * message}. The message is null except on error.
     */
    private static class RouteCallBack extends MiniProgramActionImp {
        private final int mRouterId;

        RouteCallBack(Integer routerId, Boolean showCallbackWindow) {
            super(Boolean.TRUE.equals(showCallbackWindow));
            // A null router id becomes 0.
            mRouterId = routerId == null ? 0 : routerId;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            reply("complete", null);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            reply("cancel", null);
        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            reply("error", msg);
        }

        private void reply(String result, String message) {
            Map<String, Object> map = new HashMap<>();
            map.put("result", result);
            map.put("message", message);
            Router.invokeCallback(mRouterId, map);
        }
    }
}
