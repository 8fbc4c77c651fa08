/*
 * Callbacks for a single processor run: start, progress, success with the resulting entity, or
 * failure.
 */
package com.lanvitor.android.sdk.media.core.listener;

import com.lanvitor.android.sdk.media.core.model.MediaEntity;

public interface OnProcessorListener {
    void onStart(MediaEntity entity);

    void onProgress(int progress);

    void onSuccess(MediaEntity entity);

    void onFailed(String error);
}
