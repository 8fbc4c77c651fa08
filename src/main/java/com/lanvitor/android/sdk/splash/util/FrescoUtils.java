/*
 * Gives static helpers around the Fresco image pipeline's disk caches: evicting one URL or
 * everything, downloading a URL into the disk cache, and finding the cached file for a URL. The
 * save and lookup methods meet through the encoded cache key Fresco derives from the request's
 * URI. The file lookup only finds a file after a prefetch has finished writing it. Fresco must be
 * initialized before any method here is called.
 */
package com.lanvitor.android.sdk.splash.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class FrescoUtils {

    public final static String URI_SCHEME_FILE = "file://";

    /**
     * 根据url清除fresco图片缓存
     *
     * @param url 图片地址
     */
    public static void clearCacheByUrl(String url) {
        // Evicts only the disk-cache entry for this URI; decoded copies held in memory are not
        // touched.
        Uri uri = Uri.parse(url);
        Fresco.getImagePipeline().evictFromDiskCache(uri);
    }

    /**
     * 清除Fresco在本地存的所有缓存图片
     */
    public static void clearDiskCache() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * 通过url地址查找fresco的磁盘缓存，查询到之后返回文件
     *
     * @param url 地址
     */
    public static File getFileFromDiskCache(String url) {
        // Null or empty input returns null without touching the pipeline.
        if (TextUtils.isEmpty(url)) return null;
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        // Builds the same encoded key Fresco uses when it writes the download to disk, so a lookup
        // matches a prefetch of the same URL; the caller context is passed as null.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

        BinaryResource binaryResource = null;
        File localFile = null;
        // The main cache is checked first, then the small-image cache; if neither holds the key,
        // the method returns null.
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            // The cast relies on the disk cache storing entries as files, which lets the caller
            // read the file directly.
            localFile = ((FileBinaryResource) binaryResource).getFile();
        } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
            binaryResource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
            localFile = ((FileBinaryResource) binaryResource).getFile();
        }
        return localFile;
    }

    /**
     * 下载文件到缓存，然后通过getFileFromDiskCache去取
     */
    public static void setFileToDiskCache(Context context, String url) {
        if (url == null)
            return;
        Uri uri = Uri.parse(url);
        // The request has low priority so it yields to images being shown, and it turns on
        // auto-rotation and local thumbnail previews.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .setRequestPriority(Priority.LOW)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        // Prefetching only downloads the encoded bytes to disk and returns at once, so a
        // getFileFromDiskCache call right after this can still return null until the download
        // completes.
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, context);
    }

}
