/*
 * Disk cache that stores bitmaps as lossless PNG files in an image folder under the app cache
 * directory and decodes them back on read.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片磁盘缓存，文件名为地址的 hashCode
 */
public class LocalCache {

    public File fileOf(String url) {
        File dir = new File(JarvisWebviewConfig.getDefault().getContext().getCacheDir(), "jarvis_image");
        dir.mkdirs();
        // The file name is the url's hashCode, so a null url maps to the file "0".
        return new File(dir, String.valueOf(java.util.Objects.hashCode(url)));
    }

    public Bitmap getBitmap(String url) {
        File file = fileOf(url);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
