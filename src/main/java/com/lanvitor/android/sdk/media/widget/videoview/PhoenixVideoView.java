/*
 * A frame that lays a thumbnail over a video view; tapping the thumbnail hides it and starts
 * playback. register must supply an activity before setVideoPath for the thumbnail to load through
 * the picker's image loader. onPause pauses a video that is playing.
 */
package com.lanvitor.android.sdk.media.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanvitor.android.sdk.media.SCPicker;

/**
 * The browser's video: its thumbnail until tapped, then the video with playback controls.
 */
public class PhoenixVideoView extends FrameLayout {

    public final VideoView videoView;
    public final ImageView thumbView;
    public Activity activity;

    public PhoenixVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The video view is added first, so the full-size thumbnail added after it sits on top and
        // receives the taps.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void register(Activity activity) {
        this.activity = activity;
    }

    public void setVideoPath(String path, String thumbnailPath) {
        // Without a loader or a registered activity the thumbnail stays blank, but the video is
        // still set up.
        if (SCPicker.with().getImageLoader() != null && activity != null) {
            SCPicker.with().getImageLoader().loadImage(activity, thumbView, thumbnailPath, 0, null);
        }
        videoView.setVideoURI(Uri.parse(path));
        videoView.setMediaController(new MediaController(getContext()));
        // The thumbnail is gone after the first tap; after that, play and pause go through the
        // media controller.
        thumbView.setOnClickListener(v -> {
            thumbView.setVisibility(GONE);
            videoView.start();
        });
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
