/*
 * Picks the channel from the entry's type and builds one ShareModel for it from the container's
 * param, tagging the link with that type's code. WeChat friend and circle use
 * WeChatShareActionAdapter, QQ, QZone and DingTalk use DefaultShareActionAdapter, and the mini
 * program uses its own adapter. Copy link is done here with the clipboard and a toast, and any
 * type without a case is only logged.
 */
package com.lanvitor.android.sdk.pureshare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanvitor.android.sdk.pureshare.action.IShareClickListener;
import com.lanvitor.android.sdk.pureshare.action.IShareResultCallBack;
import com.lanvitor.android.sdk.pureshare.adapter.DefaultShareActionAdapter;
import com.lanvitor.android.sdk.pureshare.adapter.MiniProShareActionAdapter;
import com.lanvitor.android.sdk.pureshare.adapter.WeChatShareActionAdapter;
import com.lanvitor.android.sdk.pureshare.model.MiniProgramModel;
import com.lanvitor.android.sdk.pureshare.model.Operation;
import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;
import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;

/**
 * Runs a panel entry on the share engine with the panel's param; results go to the given callback
 * through the share adapters.
 */
public class ShareClickRealImp implements IShareClickListener {
    /**
     * May be null, as when H5ShareRoute shares a single link; here it is only handed on to the
     * adapters.
     */
    public final IShareResultCallBack mResultCallBack;

    public ShareClickRealImp(IShareResultCallBack resultCallBack) {
        mResultCallBack = resultCallBack;
    }

    @Override
    public void onShareClick(ShareCarViewContainer container, Operation operation) {
        ShareConstructorParam param = container.getParam();
        ShareOperationType type = operation.type;
        Context context = container.mContext;
        // getUrlWithChannel receives sharechannel=<code>; for a WeChat friend share that string is
        // sharechannel=274.
        ShareModel model = new ShareModel(param.getTitle(), param.getContent(),
                param.getUrlWithChannel("sharechannel=" + type.getType()), param.getImageUrl());
        switch (type) {
            case SHARE_CHAT:
                ShareEngine.shareToWeChatFriend(context, model, new WeChatShareActionAdapter(type, model, mResultCallBack));
                break;
            case SHARE_CIRCLE:
                ShareEngine.shareToWeChatCircle(context, model, new WeChatShareActionAdapter(type, model, mResultCallBack));
                break;
            case SHARE_QQ:
                ShareEngine.shareToQQ(context, model, new DefaultShareActionAdapter(type, model, mResultCallBack));
                break;
            case SHARE_QZONE:
                ShareEngine.shareToQZone(context, model, new DefaultShareActionAdapter(type, model, mResultCallBack));
                break;
            case SHARE_DINGDING:
                ShareEngine.shareToDingDing(context, model, new DefaultShareActionAdapter(type, model, mResultCallBack));
                break;
            case SHARE_MINI_PROGRAM:
                // The param must carry a mini program model for this type, or this line throws.
                MiniProgramModel mini = param.getMiniProgramModel();
                model.setMiniProgramOriginID(mini.userName);
                model.setMiniProgramPath(mini.path);
                model.setMiniProgramType(mini.miniprogramType);
                ShareEngine.shareMiniProgramToWeChatFriend(context, model, new MiniProShareActionAdapter(type, model, false, mResultCallBack));
                break;
            case COPY_LINK:
                // A copy sends nothing to the result callback; the toast is the only feedback.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("share", model.getLinkUrl()));
                Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
                break;
            // EXTRA, PREVIEW_SHARE, SHARE_NINE_PHOTO and SHARE_PHOTO land here; EXTRA entries do
            // not arrive by a panel tap, since OperationClickImpWrap runs their action instead.
            default:
                // preview and photo shares need the car poster service, which is not in this build
                Log.e("ShareConfig", "不支持的分享类型 " + type);
        }
    }
}
