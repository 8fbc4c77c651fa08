/*
 * Image helpers. mergeBitmap stacks one bitmap above another on a new bitmap. compress writes a
 * smaller JPEG copy of a picture file into the cache and returns the new file's path.
 */
package com.lanvitor.android.sdk.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    /** The longest side a compressed picture keeps. */
    public static final int MAX_SIDE = 1280;

    /** The second bitmap under the first, scaled to its width, on a white ground. */
    public static Bitmap mergeBitmap(Bitmap top, Bitmap bottom) {
        int width = top.getWidth();
        // The bottom's height is scaled by the same factor that brings its width to the top's
        // width: a 200×100 bottom under a 400-wide top becomes 200 high. Math.max guards against a
        // zero width.
        int bottomHeight = bottom == null ? 0 : bottom.getHeight() * width / Math.max(1, bottom.getWidth());
        Bitmap target = Bitmap.createBitmap(width, top.getHeight() + bottomHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // The white shows through wherever the drawn bitmaps are transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        if (bottom != null) {
            canvas.drawBitmap(bottom, null, new Rect(0, top.getHeight(), width, top.getHeight() + bottomHeight), null);
        }
        return target;
    }

    /**
     * Writes a JPEG copy of the picture, subsampled to at most MAX_SIDE, into the cache; returns
     * its path.
     */
    public static String compress(Context context, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the dimensions, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. A 4000-wide picture gives
        // 4000/2=2000, then 4000/4=1000, so inSampleSize ends at 4 and the result is about 1000
        // wide.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file the decoder can't read comes back as null here.
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        File dir = new File(context.getCacheDir(), "phoenix");
        dir.mkdirs();
        // The current time and the source file's name keep the names of separate outputs apart.
        File target = new File(dir, "compress_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Frees the pixels once they are written; only the path is returned.
        bitmap.recycle();
        return target.getAbsolutePath();
    }
}
