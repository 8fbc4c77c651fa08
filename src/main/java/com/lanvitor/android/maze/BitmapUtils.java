/*
 * Decodes the image file at a given path into a Bitmap using the caller's decode options, and
 * returns null when the file cannot be opened or decoded; the stream is closed in every case.
 */
package com.lanvitor.android.maze;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * SD读取getBitMBitmap:读取图片. <br/>
     *
     * @param path 图片路径
     * @param opts 解码参数
     */
    public static Bitmap getBitMBitmap(String path, BitmapFactory.Options opts) {
        Bitmap bitmap = null;

        FileInputStream fs = null;

        try {
            File file = new File(path);
            fs = new FileInputStream(file);
            // The options may ask for downsampling, and a null result here means the data could
            // not be decoded.
            bitmap = BitmapFactory.decodeStream(fs, null, opts);
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
