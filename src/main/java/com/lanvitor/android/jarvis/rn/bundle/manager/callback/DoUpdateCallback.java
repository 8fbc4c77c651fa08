/*
 * Reports update download progress as current out of total, and the final success flag and status.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.callback;

/**
 * 下载更新的进度与结果
 */
public interface DoUpdateCallback {
    void onProgress(boolean isReady, int current, int total);

    void onFinished(boolean isSuccess, String status, boolean isReady);
}
