package com.lanvitor.android.sdk.cuckoo.interfaces;

/**
 * 日志上传结束的回调
 */
public interface CommonUploadCallBack {
    /**
     * @param trackId  本次上传的id，获取失败时为空
     * @param result   日志文件是否上传成功
     * @param shareUrl 截图的地址，没有时为空
     */
    void onUploadComplete(String trackId, boolean result, String shareUrl);
}
