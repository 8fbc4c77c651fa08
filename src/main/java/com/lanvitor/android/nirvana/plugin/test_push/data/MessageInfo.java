/*
 * Parcelable hint made of a message string and an int level. The Parcel constructor must read in
 * the same order writeToParcel writes, message then level; otherwise the values are read as the
 * wrong types and fields.
 */
package com.lanvitor.android.nirvana.plugin.test_push.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置检查的一条提示，level 1：未集成 / 缺失，2：配置有误
 */
public class MessageInfo implements Parcelable {
    public String message;
    public int level;

    public MessageInfo(String message, int level) {
        this.message = message;
        this.level = level;
    }

    protected MessageInfo(Parcel in) {
        message = in.readString();
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
