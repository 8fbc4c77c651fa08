/*
 * Gets either the processed media list or an error message.
 */
package com.lanvitor.android.sdk.media.core.listener;

import com.lanvitor.android.sdk.media.core.model.MediaEntity;

import java.util.List;

public interface OnPickerListener {
    void onPickSuccess(List<MediaEntity> result);

    void onPickFailed(String error);
}
