package com.lanvitor.android.sdk.pureshare.action;

import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;

/**
 * Result of a share started from the panel: 1 complete, 0 error, -1 cancel.
 */
public interface IShareResultCallBack {
    void onShareSocialResult(ShareModel shareModel, ShareOperationType type, int result);
}
