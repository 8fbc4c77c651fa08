/*
 * Decodes the local image and stores, as its icon bytes, a 150 x 150 JPEG made by toBytes;
 * subclasses reuse toBytes with other sizes. toBytes retries until the JPEG fits mMaxBytes,
 * lowering the quality first and then the dimensions.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lanvitor.android.sdk.shareaction.model.ImageModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import io.reactivex.functions.Function;

/**
 * Makes the thumbnail WeChat shows: a JPEG of at most maxBytes, drawn on a background colour
 * (white unless given) so transparent images stay readable.
 */
public class ObtainImageIcon implements Function<ImageModel, ImageModel> {
    protected final int mMaxBytes;
    protected final int mBgColor;

    public ObtainImageIcon(int maxBytes) {
        this(maxBytes, "#FFFFFF");
    }

    public ObtainImageIcon(int maxBytes, String bgColor) {
        mMaxBytes = maxBytes;
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so a bad
        // colour fails at construction.
        mBgColor = Color.parseColor(bgColor);
    }

    @Override
    public ImageModel apply(ImageModel imageModel) throws Exception {
        Bitmap src = BitmapFactory.decodeFile(imageModel.getImagePath());
        if (src == null) {
            throw new IOException("share image unreadable: " + imageModel.getImagePath());
        }
        imageModel.setIconBytes(toBytes(src, 150, 150));
        return imageModel;
    }

    /** Fits src into w x h on the background, then lowers the quality, then the size, until it fits. */
    protected byte[] toBytes(Bitmap src, int w, int h) {
        for (int quality = 90; ; ) {
            // Fits the source inside w x h while keeping its aspect ratio. For example, a 600 x
            // 300 source in 150 x 150 gets scale 0.25, giving a centred 150 x 75 picture with
            // background bands above and below.
            float scale = Math.min((float) w / src.getWidth(), (float) h / src.getHeight());
            Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            canvas.drawColor(mBgColor);
            Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)), Math.max(1, Math.round(src.getHeight() * scale)), true);
            canvas.drawBitmap(scaled, (w - scaled.getWidth()) / 2f, (h - scaled.getHeight()) / 2f, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Stops when the JPEG fits, or once the width is below 20, in which case the oversized
            // bytes are returned as they are.
            if (out.size() <= mMaxBytes || w < 20) {
                return out.toByteArray();
            }
            // Quality steps through 90, 70, 50 and 30. After 30, each round shrinks both sides to
            // three quarters, e.g. 150 becomes 112, then 84.
            if (quality > 30) {
                quality -= 20;
            } else {
                w = w * 3 / 4;
                h = h * 3 / 4;
            }
        }
    }
}
