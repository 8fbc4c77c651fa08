/*
 * Builds a share popup from a ShareConstructorParam and shows it over a caller-supplied root view.
 * The constructor picks the click listener (the caller's, or a ShareClickRealImp fallback) and
 * creates the ShareCarViewContainer with Retrofit service proxies. It then fills two operation
 * lists, the main share row and the "more" row, and hands both to the container. Each list comes
 * either from an explicit type list filtered by which share apps are present, or from the param's
 * boolean flags. The lists are built once during construction, so show() only displays the
 * container and reports buried events, while dismiss() closes it.
 */
package com.lanvitor.android.sdk.pureshare;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.pureshare.action.IShareClickListener;
import com.lanvitor.android.sdk.pureshare.api.ICannonApi;
import com.lanvitor.android.sdk.pureshare.api.IShareApi;
import com.lanvitor.android.sdk.pureshare.api.IShareApiTgc;
import com.lanvitor.android.sdk.pureshare.model.Operation;
import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;
import com.lanvitor.android.sdk.pureshare.open.tool.BuryManager;
import com.lanvitor.android.sdk.pureshare.open.tool.RetrofitFactory;
import com.lanvitor.android.sdk.shareaction.ShareEngine;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class ShareSocialWindowDelegate {

    public final Context mActivityContext;

    public final View mContainerRootView;

    public final ShareConstructorParam mConstructorOperationParam;

    /**
     * Popup container that holds both operation lists and receives every click; it is created in
     * the constructor before the lists are built, because each operation's click wrapper captures
     * it.
     */
    public ShareCarViewContainer mShareCarView;

    /**
     * Main share row, filled in param order or flag order; the capacities are only initial sizes
     * and do not limit how many operations are added.
     */
    public List<Operation> mShareOperations = new ArrayList<>(8);

    public List<Operation> mAboutMoreOperations = new ArrayList<>(4);

    /**
     * Never null: createShareClickImp substitutes a default when the caller passes none.
     */
    public final IShareClickListener mIShareActionClickImp;


    /**
     * The order of steps matters: the listener must exist before the container is built, since the
     * container receives it. The container must exist before initialWork(), which wraps it in
     * OperationClickImpWrap and then pushes the lists into it.
     */
    public ShareSocialWindowDelegate(Context activityContext, View containerRootView, ShareConstructorParam constructorOperationParam, Retrofit retrofit, @Nullable IShareClickListener clickListener) {
        this.mActivityContext = activityContext;
        this.mContainerRootView = containerRootView;
        this.mConstructorOperationParam = constructorOperationParam;
        this.mIShareActionClickImp = createShareClickImp(clickListener);
        // Both share APIs come from the same Loki Retrofit instance, while the cannon API may be
        // null when no cannon instance is available.
        this.mShareCarView = new ShareCarViewContainer(this.mActivityContext, createShareApi(), createShareApiTgc(), createCannonApi(), mIShareActionClickImp);
        this.mShareCarView.setParam(mConstructorOperationParam);
        initialWork();
    }

    /**
     * Passes a null listener, so clicks go to a ShareClickRealImp created with a null argument.
     */
    public static ShareSocialWindowDelegate getShareSocialInstance(Context activityContext, View containerRootView, ShareConstructorParam constructorOperationParam) {
        return new ShareSocialWindowDelegate(activityContext, containerRootView, constructorOperationParam, null, null);
    }

    public static ShareSocialWindowDelegate getShareSocialInstance(Context activityContext, View containerRootView, ShareConstructorParam constructorOperationParam, @Nullable IShareClickListener clickListener) {
        return new ShareSocialWindowDelegate(activityContext, containerRootView, constructorOperationParam, null, clickListener);
    }


    public static ShareSocialWindowDelegate getShareSocialInstance(Context activityContext, View containerRootView, ShareConstructorParam constructorOperationParam, @Nullable Retrofit retrofit, @Nullable IShareClickListener clickListener) {
        return new ShareSocialWindowDelegate(activityContext, containerRootView, constructorOperationParam, retrofit, clickListener);
    }

    /**
     * Null-guarded because mShareCarView is public and non-final, so outside code can replace or
     * clear it.
     */
    public void dismiss() {
        if (mShareCarView != null) {
            mShareCarView.disMissWindow();
        }
    }

    public void show() {
        showWithBury(true);
    }

    public void showWithBury(boolean bury) {
        // The popup is shown only when the context is an Activity that is not finishing; for a
        // plain Context it is never shown. The bury events below are still reported in either
        // case.
        if (mActivityContext instanceof Activity && !((Activity) mActivityContext).isFinishing()) {
            mShareCarView.show(mContainerRootView);
        }
        // Bury source "1" or "2" sends the car-manage event, "3" sends the car-page event, and any
        // other value, including null, sends neither.
        if ("1".equals(mConstructorOperationParam.getBurySource()) || "2".equals(mConstructorOperationParam.getBurySource())) {
            BuryManager.bury("YX_APP_CAR_MANAGE_SHARE_LIST_ENTER", null);
        } else if ("3".equals(mConstructorOperationParam.getBurySource())) {
            BuryManager.bury("JXB_APP_CARPAGE_SHARE_ENTER", null);
        }
        // Independent of the source check: show() passes true, so the icon event is always sent on
        // that path.
        if (bury) {
            ShareSocial.onBury("FXZJ_ICON");
        }
    }

    private void initialWork() {
        initShareOperations();
        initPopViewByOperations();
    }

    private void initShareOperations() {
        constructOperationListByParam(new OperationClickImpWrap(mIShareActionClickImp, mShareCarView));
    }

    private void constructOperationListByParam(OperationClickImpWrap operationClickImpWrap) {

        // A non-null, non-empty explicit list takes priority, and all the has* flags are then
        // ignored. Types are added in list order, and duplicates are not removed.
        if (mConstructorOperationParam.getOperationTypes() != null && mConstructorOperationParam.getOperationTypes().size() > 0) {
            for (ShareOperationType shareOperationType : mConstructorOperationParam.getOperationTypes()) {
                if (isSkipOperationTypeByConfigEnv(shareOperationType)) {
                    continue;
                }
                mShareOperations.add(OperationFactory.createOperation(shareOperationType, operationClickImpWrap));
            }
        } else {
            // In the flag path the order is fixed: mini program, chat, circle, QQ, QZone, copy
            // link, preview. The WeChat and QQ entries also need their app present, while copy
            // link and preview need only their flag.
            if (mConstructorOperationParam.isHasMiniProgram() && checkWeChatEnv()) {
                mShareOperations.add(OperationFactory.createOperation(ShareOperationType.SHARE_MINI_PROGRAM, operationClickImpWrap));
            }
            if (mConstructorOperationParam.isHasWeChat() && checkWeChatEnv()) {
                mShareOperations.add(OperationFactory.createOperation(ShareOperationType.SHARE_CHAT, operationClickImpWrap));
            }
            if (mConstructorOperationParam.isHasWeChatCircle() && checkWeChatEnv()) {
                mShareOperations.add(OperationFactory.createOperation(ShareOperationType.SHARE_CIRCLE, operationClickImpWrap));
            }
            if (mConstructorOperationParam.isHasQQ() && checkQQEnv()) {
                mShareOperations.add(OperationFactory.createOperation(ShareOperationType.SHARE_QQ, operationClickImpWrap));
            }
            if (mConstructorOperationParam.isHasQZone() && checkQQEnv()) {
                mShareOperations.add(OperationFactory.createOperation(ShareOperationType.SHARE_QZONE, operationClickImpWrap));
            }
            if (mConstructorOperationParam.isHasCopyLink()) {
                mShareOperations.add(OperationFactory.createOperation(ShareOperationType.COPY_LINK, operationClickImpWrap));
            }
            if (mConstructorOperationParam.isHasPreview()) {
                mShareOperations.add(OperationFactory.createOperation(ShareOperationType.PREVIEW_SHARE, operationClickImpWrap));
            }
        }
        // The "more" row follows the same rule: an explicit list wins, and otherwise only the
        // MeiTu flag is consulted.
        if (mConstructorOperationParam.getMoreOperationTypes() != null && mConstructorOperationParam.getMoreOperationTypes().size() > 0) {
            for (ShareOperationType shareOperationType : mConstructorOperationParam.getMoreOperationTypes()) {
                if (isSkipOperationTypeByConfigEnv(shareOperationType)) {
                    continue;
                }
                mAboutMoreOperations.add(OperationFactory.createOperation(shareOperationType, operationClickImpWrap));
            }
        } else {
            if (mConstructorOperationParam.isHasMeiTu()) {
                // One flag adds two operations, nine-photo first and then single photo.
                mAboutMoreOperations.add(OperationFactory.createOperation(ShareOperationType.SHARE_NINE_PHOTO, operationClickImpWrap));
                mAboutMoreOperations.add(OperationFactory.createOperation(ShareOperationType.SHARE_PHOTO, operationClickImpWrap));
            }
        }
    }

    // Skips operation types whose target app environment is not available
    private boolean isSkipOperationTypeByConfigEnv(ShareOperationType type) {
        // Codes 276 and 277 are dropped when QQ is absent, and 274, 275 and 280 are dropped when
        // WeChat is absent. Code 281 is dropped when DingDing is absent, and any other code is
        // always kept. For example, a type with code 280 on a device without WeChat returns true
        // and is left out.
        if (type.getType() == 276
                || type.getType() == 277) {
            if (!checkQQEnv()) {
                return true;
            }
        }
        if (type.getType() == 274
                || type.getType() == 275
                || type.getType() == 280) {
            if (!checkWeChatEnv()) {
                return true;
            }
        }
        if (type.getType() == 281) {
            if (!checkDingDingEnv()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkQQEnv() {
        return ShareEngine.isHasQQEnv();
    }

    private boolean checkWeChatEnv() {
        return ShareEngine.isHasWeChatEnv();
    }

    private boolean checkDingDingEnv() {
        return ShareEngine.isHasDingDingEnv();
    }

    /**
     * Must run after constructOperationListByParam, since it passes the filled lists to the
     * container.
     */
    private void initPopViewByOperations() {
        mShareCarView.setShareOptions(mShareOperations);
        mShareCarView.setShareMoreOptions(mAboutMoreOperations);
    }

    private IShareClickListener createShareClickImp(IShareClickListener shareClickImp) {
        // A caller listener replaces the default entirely and is not wrapped.
        if (shareClickImp != null) {
            return shareClickImp;
        }
        return new ShareClickRealImp(null);
    }

    private IShareApi createShareApi() {
        return RetrofitFactory.getLokiInstance().create(IShareApi.class);
    }

    private IShareApiTgc createShareApiTgc() {
        return RetrofitFactory.getLokiInstance().create(IShareApiTgc.class);
    }

    private ICannonApi createCannonApi() {
        // A null cannon Retrofit gives a null ICannonApi rather than an exception, so the
        // container must tolerate it.
        Retrofit retrofit = RetrofitFactory.getCannonInstance();
        return retrofit == null ? null : retrofit.create(ICannonApi.class);
    }

}
