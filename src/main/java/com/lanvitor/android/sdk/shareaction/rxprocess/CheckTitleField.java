package com.lanvitor.android.sdk.shareaction.rxprocess;

import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.android.sdk.shareaction.model.ShareModel;

import io.reactivex.functions.Predicate;

/**
 * A link card without a title is refused by WeChat: drop the share.
 */
public class CheckTitleField implements Predicate<Object> {
    private final ShareModel mShareModel;

    public CheckTitleField(ShareModel shareModel) {
        mShareModel = shareModel;
    }

    @Override
    public boolean test(Object o) {
        if (TextUtils.isEmpty(mShareModel.getTitle())) {
            Log.e("ShareConfig", "分享标题不能为空");
            return false;
        }
        return true;
    }
}
