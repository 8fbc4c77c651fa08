/*
 * Loads remote images into ImageViews through Universal Image Loader. The shared loader is set up
 * lazily on first use from the view's application context. A positive default drawable id is shown
 * at once and also serves as the loading, empty-URI and failure image; otherwise a transparent
 * color fills those roles. Images are cached in memory and on disk, decoded as RGB_565 and
 * downsampled by powers of two.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanvitor.android.sdk.wallet.R;

public final class ImageUtil {
    public static void load(ImageView view, String url) {
        // Passes 0, meaning no default image, so the transparent color is used for the loading,
        // empty-URI and failure states.
        load(view, url, 0);
    }

    public static void load(ImageView view, String url, @DrawableRes int defaultImgId) {
        // The first call configures the singleton and later calls reuse it. The application
        // context keeps the configuration from holding on to the view's activity. LIFO loads the
        // newest request first, and only one decoded size per URI is kept in memory.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(view.getContext().getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }

        // Only positive ids count as a default, so 0 skips this step.
        if (defaultImgId > 0) {
            view.setImageResource(defaultImgId);
        }

        try {
            ImageLoader.getInstance().displayImage(
                    url,
                    view,
                    new DisplayImageOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .showImageOnLoading(defaultImgId > 0 ? defaultImgId : R.color.transparent)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .showImageForEmptyUri(defaultImgId > 0 ? defaultImgId : R.color.transparent)
                            .showImageOnFail(defaultImgId > 0 ? defaultImgId : R.color.transparent)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build());
        } catch (Exception e) {
            // Falls back to the default image. With defaultImgId 0, setImageResource(0) leaves the
            // view with no image.
            view.setImageResource(defaultImgId);
        }
    }
}
