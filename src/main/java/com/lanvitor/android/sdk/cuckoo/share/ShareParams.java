/*
 * Parcelable holder for the four share strings. writeToParcel and the Parcel constructor must keep
 * the same order (title, content, url, image), because fields are read back by position; CREATOR
 * rebuilds instances through that constructor.
 */
package com.lanvitor.android.sdk.cuckoo.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareParams implements Parcelable {
    public String title;
    public String content;
    public String url;
    public String image;

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    /**
     * Only a constant; nothing in this class uses it as a fallback when image is empty.
     */
    public static final String DEFAULT_ICO_URL = "https://img.example/dio/cuckoo/cuckoo_icon.jpg";

    /**
     * Any field may be null, since Parcel writes and reads null strings.
     */
    public ShareParams(String title, String content, String url, String image) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.image);
    }

    public ShareParams(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.image = in.readString();
    }
}
