/*
 * Reads the image's bounds without decoding its pixels. If the longer side exceeds 1280 px, it
 * decodes a power-of-two subsample, scales that to 1280 on the longer side, and saves the result
 * under a name derived from the source path. Smaller images pass through unchanged.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.model.ImageModel;
import com.lanvitor.android.sdk.shareaction.util.ShareFileUtil;

import java.io.File;
import java.io.IOException;

import io.reactivex.functions.Function;

/**
 * Shares a smaller copy of an image whose longer side is over 1280 px.
 */
public class ObtainCompressImagePath implements Function<ImageModel, ImageModel> {
    private static final int MAX_SIDE = 1280;

    @Override
    public ImageModel apply(ImageModel imageModel) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageModel.getImagePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        // Zero or negative bounds mean the file could not be decoded, so the chain gets an
        // IOException.
        if (side <= 0) {
            throw new IOException("share image unreadable: " + imageModel.getImagePath());
        }
        if (side <= MAX_SIDE) {
            return imageModel;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while half of the side would still be at least 1280. Example: a
        // 5000 px side gives 2 (2500 px), then stops because 5000/4 = 1250; scaling by 1280/2500 =
        // 0.512 follows.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageModel.getImagePath(), options);
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        String name = "compress_" + ShareFileUtil.getImgMd5Name(new File(imageModel.getImagePath()).getAbsolutePath());
        imageModel.setImagePath(ShareFileUtil.saveImage(ShareEngine.getContext(), bitmap, name));
        return imageModel;
    }
}
