/*
 * Plays a raw sound resource through one shared SoundPool, created lazily with notification usage
 * and at most four concurrent streams. loadAndPlay loads the resource and starts playback from the
 * load-complete listener.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundUtil {

    public static SoundPool sSoundPool;

    /**
     * Creates the pool only on first use and returns the same instance afterwards. API 21 and up
     * uses the builder; older versions use the legacy constructor on the music stream.
     */
    public static SoundPool create() {
        if (sSoundPool == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setAudioAttributes(attributesBuilder.build());
                builder.setMaxStreams(4);
                sSoundPool = builder.build();
            } else {
                sSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            }
        }
        return sSoundPool;
    }

    public static void loadAndPlay(Context context, int sound) {
        SoundPool soundPool = create();
        sSoundPool = soundPool;
        final int soundId = soundPool.load(context, sound, 1);
        // Each call replaces the pool's single listener. The listener plays whichever sample
        // finished loading, and status 0 means the load succeeded.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    // Plays at full volume on both channels, priority 1, no loop (0) and normal
                    // rate 1.0.
                    soundPool.play(sampleId, 1, 1, 1, 0, 1.0f);
                }
            }
        });
    }

}
