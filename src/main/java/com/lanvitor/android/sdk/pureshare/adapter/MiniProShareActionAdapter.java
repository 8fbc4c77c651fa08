/*
 * Relays the outcome of a mini-program share action to an IShareResultCallBack, along with the
 * operation type and share model. The flag is passed unchanged to MiniProgramActionImp. After the
 * base handler runs, the callback receives -1 for cancel, 1 for completion and 0 for error, and it
 * is skipped when null.
 */
package com.lanvitor.android.sdk.pureshare.adapter;

import com.lanvitor.android.sdk.pureshare.action.IShareResultCallBack;
import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.MiniProgramActionImp;

public class MiniProShareActionAdapter extends MiniProgramActionImp {

    public ShareModel mShareModel;

    public ShareOperationType mShareOperationType;

    public IShareResultCallBack mShareCallBacks;

    public MiniProShareActionAdapter(ShareOperationType shareOperationType, ShareModel shareModel, boolean flag, IShareResultCallBack shareCallBacks) {
        // Must stay the first statement, since Java requires the super call before the fields
        // below are assigned.
        super(flag);
        this.mShareOperationType = shareOperationType;
        this.mShareModel = shareModel;
        this.mShareCallBacks = shareCallBacks;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (mShareCallBacks != null) {
            mShareCallBacks.onShareSocialResult(mShareModel, mShareOperationType, -1);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (mShareCallBacks != null) {
            mShareCallBacks.onShareSocialResult(mShareModel, mShareOperationType, 1);
        }
    }

    @Override
    public void onError(String s) {
        // The error message is handled only by the base class, and the callback sees just the code
        // 0.
        super.onError(s);
        if (mShareCallBacks != null) {
            mShareCallBacks.onShareSocialResult(mShareModel, mShareOperationType, 0);
        }
    }
}
