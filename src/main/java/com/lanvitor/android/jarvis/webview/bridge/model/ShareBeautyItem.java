/*
 * Holds the fields of one car-source entry: brand, series, price, mileage, date, image URLs,
 * source URL, avatar URL and id. They are public fields with matching getters and setters and no
 * other logic. Every value is a String or a list of Strings, so price, mileage and date stay as
 * text exactly as supplied, and nothing here parses or checks them.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public final class ShareBeautyItem implements Serializable {

    /**
     * Each field starts as null; the class has only the implicit no-argument constructor, so
     * values arrive through the setters or direct field writes.
     */
    public String brand;// 车品牌
    public String series;// 车系列
    public String price;// 车价格
    public String mile;// 车里程
    public List<String> imgs;// 图片
    public String date;
    public String carUrl; // 车源地址
    public String avatarUrl; // 头像的URL
    public String carId; // 车源id

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public String getDate() {
        return date;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getMile() {
        return mile;
    }

    public String getPrice() {
        return price;
    }

    public String getSeries() {
        return series;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarUrl(String carUrl) {
        this.carUrl = carUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Keeps the passed list itself, so later changes to that list show through getImgs.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeries(String series) {
        this.series = series;
    }


}
