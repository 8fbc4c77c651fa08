/*
 * Flat holder for every field that any share type might need. Which fields matter depends on
 * sharetype, and the rest stay null or 0. @Keep keeps the field names matching the JSON keys.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * H5SingleShareBridge 的参数，sharetype: 0 图片 1 文字 2 链接 3 靓车 4 九宫格相册
 */
@Keep
public final class H5SingleShareItem implements Serializable {
    /**
     * A missing sharetype deserializes to the primitive default 0, which is the image type.
     */
    public int sharetype;
    public int platform;
    public String shareText;
    public String shareFullImage;
    public String shareThumbnailImage;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String carId;
    /**
     * imgs is a list and stays null when absent, rather than becoming an empty list.
     */
    public List<String> imgs;
    public String brand;
    public String series;
    public String price;
    public String mile;
    public String date;
    public String carUrl;
    public String avatarUrl;

    /**
     * Every getter returns its field as stored, with no defaults for null strings.
     */
    public int getSharetype() {
        return sharetype;
    }

    public int getPlatform() {
        return platform;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareFullImage() {
        return shareFullImage;
    }

    public String getShareThumbnailImage() {
        return shareThumbnailImage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCarId() {
        return carId;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getBrand() {
        return brand;
    }

    public String getSeries() {
        return series;
    }

    public String getPrice() {
        return price;
    }

    public String getMile() {
        return mile;
    }

    public String getDate() {
        return date;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
