package com.lanvitor.android.sdk.media.core.listener;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picture (local path or url) into a view; the app sets it (BaseConfig.initToastAndPicker).
 */
public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String uri, int defaultImage, String token);
}
