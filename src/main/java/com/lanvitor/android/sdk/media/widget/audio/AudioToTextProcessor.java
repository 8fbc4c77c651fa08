/*
 * Fills a media entity's audio text by sending its online path to a speech-to-text service through
 * TextTransformer. Only the synchronous call does work; the asynchronous one is empty.
 */
package com.lanvitor.android.sdk.media.widget.audio;

import android.content.Context;
import android.text.TextUtils;

import com.lanvitor.android.sdk.media.core.PhoenixOption;
import com.lanvitor.android.sdk.media.core.listener.OnProcessorListener;
import com.lanvitor.android.sdk.media.core.listener.Processor;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;

/**
 * <pre>
 *     desc   : 调用第三方服务<br>
 * </pre>
 */

public class AudioToTextProcessor implements Processor {

    @Override
    public MediaEntity syncProcess(Context context, MediaEntity entity, PhoenixOption option) {
        // Without a transformer that carries both a user token and a host, the entity comes back
        // unchanged.
        if (option.getAudioTransformer() == null
                || TextUtils.isEmpty(option.getAudioTransformer().getUserToken())
                || TextUtils.isEmpty(option.getAudioTransformer().getHost())) {
            return entity;
        }
        if (!TextUtils.isEmpty(entity.getOnlinePath())) {
            if (option.getAudioTransformer() != null && !TextUtils.isEmpty(option.getAudioTransformer().getHost())) {
                // Blocking request to the host plus "/v1/voice.json" with format "wav" and rate
                // 8000; the text is set even when the call yields null.
                String audioText = TextTransformer.syncAudioToText(option.getAudioTransformer().getHost() + "/v1/voice.json"
                        , option.getAudioTransformer().getUserToken()
                        , entity.getOnlinePath()
                        , "wav"
                        , 8000
                );
                entity.setAudioText(audioText);
            }
        }
        return entity;
    }

    /**
     * Does nothing and never calls the listener.
     */
    @Override
    public void asyncProcess(Context context, MediaEntity entity, PhoenixOption option, final OnProcessorListener listener) {
    }

}
