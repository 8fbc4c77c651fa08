/*
 * Holds the two addresses of one shared picture, the full image and its thumbnail, as public
 * Strings with getters and setters; both stay null until set.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class SharePicItem implements Serializable {

    public String fullImage;       //原图地址
    public String thumbnailImage;  //缩略图地址

    public String getFullImage() {
        return fullImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

}
