/*
 * Each step of an upload reports through synchronized methods, so steps ending on different
 * threads share one consistent state, and finish delivers the callback at most once.
 */
package com.lanvitor.android.sdk.cuckoo.collect.plugin;

import android.text.TextUtils;

import com.lanvitor.android.sdk.cuckoo.interfaces.CommonUploadCallBack;

/**
 * 汇总一次上传的各步结果（track id、截图、日志文件），结束时回调一次。
 * 没拿到 track id 即结束；否则日志文件的结果到达时结束，带上此时已有的截图地址。
 */
public class CommonUploadCallBackWrapper {
    public final CommonUploadCallBack callBack;
    public String trackId;
    public String screenshotUrl = "";
    /**
     * Set on the first delivery; any later result, including a second empty track id, is dropped.
     */
    public boolean finished;

    public CommonUploadCallBackWrapper(CommonUploadCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void sendTrackId(String trackId) {
        this.trackId = trackId;
        // An empty or null track id ends the upload as failed, e.g. the callback gets (null,
        // false, "") when no screenshot has arrived yet.
        if (TextUtils.isEmpty(trackId)) {
            finish(false);
        }
    }

    public synchronized void sendScreenshot(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public synchronized void sendUploadFile(boolean result) {
        finish(result);
    }

    /**
     * Only called from synchronized methods; with a null callBack nothing is sent and finished
     * stays false.
     */
    private void finish(boolean result) {
        if (!finished && callBack != null) {
            finished = true;
            callBack.onUploadComplete(trackId, result, screenshotUrl);
        }
    }
}
