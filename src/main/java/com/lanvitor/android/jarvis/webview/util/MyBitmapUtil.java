/*
 * Shows the image for a URL by trying a memory cache, then a local cache, then a network loader
 * built over those same two caches. One shared instance is created lazily and holds all three.
 */
package com.lanvitor.android.jarvis.webview.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.LocalCache;
import unnamed.MemoryCache;
import unnamed.NetworkCache;

public class MyBitmapUtil {
    public static MyBitmapUtil instance;

    public NetworkCache imageLoader;
    public MemoryCache memoryCache;
    public LocalCache localCache;

    public MyBitmapUtil() {
        memoryCache = new MemoryCache();
        localCache = new LocalCache();
        imageLoader = new NetworkCache(localCache, memoryCache);

    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static MyBitmapUtil getInstance() {
        if (instance == null) {
            synchronized (MyBitmapUtil.class) {
                if (instance == null) {
                    instance = new MyBitmapUtil();
                }
            }
        }
        return instance;
    }

    public void disPlay(ImageView imageView, String url) {
        Bitmap bm = memoryCache.getBitmap(url);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            LogUtil.instance().i("从内存获取图片啦.....");
            return;
        }
        bm = localCache.getBitmap(url);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            LogUtil.instance().i("从本地获取图片啦.....");
            // A local hit is copied into memory so the next call for this URL takes the first
            // path.
            memoryCache.putBitmap(url, bm);
            return;
        }
        // No bitmap is set here on this path; the loader receives the view together with the URL.
        imageLoader.loadBitmap(imageView, url);
    }

}
