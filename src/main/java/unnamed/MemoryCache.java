package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，占用不超过可用内存的 1/8
 */
public class MemoryCache {
    public final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    // LruCache takes no null key: an item without an image finds nothing and keeps nothing
    public Bitmap getBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null) cache.put(url, bitmap);
    }
}
