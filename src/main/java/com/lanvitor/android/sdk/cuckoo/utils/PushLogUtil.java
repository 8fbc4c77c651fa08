/*
 * Uploads logs on the push-log channel and, on success only, clears the stored session id, which
 * ends that retrieval session.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.collect.StaticInfoCollect;

/**
 * 日志回捞：按推送来的会话上传日志，上传成功后结束该会话。
 */
public final class PushLogUtil {

    public static void push() {
        Cuckoo.notifyLogUpload(StaticInfoCollect.PUSH_LOG_CHANNEL, false, true, (trackId, result, shareUrl) -> {
            if (result) {
                SpManager.getInstance().setSessionId("");
            }
        });
    }
}
