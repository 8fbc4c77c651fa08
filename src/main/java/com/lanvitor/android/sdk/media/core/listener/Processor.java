package com.lanvitor.android.sdk.media.core.listener;

import android.content.Context;

import com.lanvitor.android.sdk.media.core.PhoenixOption;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;

/**
 * One step run over a media file (e.g. audio to text).
 */
public interface Processor {
    MediaEntity syncProcess(Context context, MediaEntity entity, PhoenixOption option);

    void asyncProcess(Context context, MediaEntity entity, PhoenixOption option, OnProcessorListener listener);
}
