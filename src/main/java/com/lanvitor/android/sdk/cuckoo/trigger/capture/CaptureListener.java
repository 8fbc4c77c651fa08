/*
 * Receives a screen capture's bitmap on success, or a failure callback.
 */
package com.lanvitor.android.sdk.cuckoo.trigger.capture;

import android.graphics.Bitmap;

/**
 * 截屏结果
 */
public interface CaptureListener {
    void onFinish(Bitmap bitmap);

    void onFail();
}
