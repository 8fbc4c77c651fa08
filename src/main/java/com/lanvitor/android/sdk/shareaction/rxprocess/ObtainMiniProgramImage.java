/*
 * Swaps the parent's 150 x 150 icon for a 500 x 400 cover capped at 128 KB (131072 bytes). It uses
 * the same background colour and shrink steps from toBytes.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvitor.android.sdk.shareaction.model.ImageModel;

import java.io.IOException;

/**
 * The cover of a mini program card: a 5:4 picture of at most 128 KB.
 */
public class ObtainMiniProgramImage extends ObtainImageIcon {

    public ObtainMiniProgramImage() {
        super(128 * 1024);
    }

    @Override
    public ImageModel apply(ImageModel imageModel) throws Exception {
        // A decode failure gives an IOException, as in the parent.
        Bitmap src = BitmapFactory.decodeFile(imageModel.getImagePath());
        if (src == null) {
            throw new IOException("share image unreadable: " + imageModel.getImagePath());
        }
        imageModel.setIconBytes(toBytes(src, 500, 400));
        return imageModel;
    }
}
