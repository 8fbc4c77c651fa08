package com.lanvitor.android.sdk.cuckoo.share;

import android.app.Activity;
import android.util.Pair;

import java.util.List;

/**
 * 宿主提供的分享面板
 */
public interface ShareConfig {
    /**
     * @param actions 面板上额外的操作，key 为操作标识
     */
    void showShareDialog(Activity activity, ShareParams params, List<Pair<String, ShareAction>> actions);
}
