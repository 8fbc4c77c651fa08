package com.lanvitor.android.sdk.shareaction.model;

/**
 * A local image of a share and, once made, its thumbnail bytes.
 */
public class ImageModel {
    private String imagePath;
    private byte[] iconBytes;

    public ImageModel(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }
}
