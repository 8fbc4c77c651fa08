/*
 * Makes a VideoView take whatever size its parent measures for it, so the video is stretched to
 * fill the view instead of being letterboxed to its aspect ratio.
 */
package com.lanvitor.android.sdk.splash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView
 * 根据自身大小进行视频拉伸,这样当VideoView在ViewPager中就可以不会有黑边了
 */
public class FullScreenVideoView extends VideoView {

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the aspect-ratio size VideoView just computed with the parent's measure specs,
        // so the view fills the space it was given.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
