/*
 * Fetches an image on a new thread and posts it to the ImageView's UI thread. It then stores the
 * image in the disk cache and the memory cache under the same url.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片，显示后写入磁盘与内存缓存
 */
public class NetworkCache {
    public final LocalCache localCache;
    public final MemoryCache memoryCache;

    public NetworkCache(LocalCache localCache, MemoryCache memoryCache) {
        this.localCache = localCache;
        this.memoryCache = memoryCache;
    }

    public void loadBitmap(final ImageView imageView, final String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that does not decode as a bitmap leaves the view and both caches
                // untouched, and errors are only printed.
                if (bitmap == null) return;
                imageView.post(() -> imageView.setImageBitmap(bitmap));
                localCache.putBitmap(url, bitmap);
                memoryCache.putBitmap(url, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
