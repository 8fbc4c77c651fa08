/*
 * A Parcelable value holding a picked map point: longitude and latitude as strings, plus a title.
 * It is written to a Parcel and read back field by field, in the same order both times.
 */
package com.lanvitor.android.sdk.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图选中的点：经度、纬度（字符串）和地址标题
 */
public class MapLocation implements Parcelable {
    public String longitude;
    public String latitude;
    public String title;

    public MapLocation(String longitude, String latitude, String title) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
    }

    /**
     * Reads longitude, then latitude, then title. This must stay in the same order as
     * writeToParcel, or the fields come back swapped.
     */
    protected MapLocation(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild the object from a Parcel; newArray
     * supplies typed arrays.
     */
    public static final Creator<MapLocation> CREATOR = new Creator<MapLocation>() {
        @Override
        public MapLocation createFromParcel(Parcel in) {
            return new MapLocation(in);
        }

        @Override
        public MapLocation[] newArray(int size) {
            return new MapLocation[size];
        }
    };

    @Override
    public String toString() {
        // Null fields print as "null".
        return "MapLocation{longitude=" + longitude + ", latitude=" + latitude + ", title=" + title + "}";
    }
}
