/*
 * Parcelable result for one plugin: its name, an attached flag and a list of MessageInfo hints.
 * writeToParcel and the Parcel constructor use the same order of name, attached, then messages,
 * and both must change together.
 */
package com.lanvitor.android.nirvana.plugin.test_push.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个推送插件 / 厂商通道的配置检查结果
 */
public class PluginInfo implements Parcelable {
    public String name;
    public boolean attached;
    /**
     * Starts empty so a fresh result can be bound without a null check; setMessageInfos may
     * replace it with any list, null included.
     */
    public List<MessageInfo> messageInfos = new ArrayList<>();

    public PluginInfo(String name) {
        this.name = name;
    }

    protected PluginInfo(Parcel in) {
        name = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        attached = in.readByte() != 0;
        // Rebuilds each entry with MessageInfo.CREATOR and replaces the default list; a list
        // written as null reads back as null.
        messageInfos = in.createTypedArrayList(MessageInfo.CREATOR);
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setMessageInfos(List<MessageInfo> messageInfos) {
        this.messageInfos = messageInfos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (attached ? 1 : 0));
        dest.writeTypedList(messageInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {
        @Override
        public PluginInfo createFromParcel(Parcel in) {
            return new PluginInfo(in);
        }

        @Override
        public PluginInfo[] newArray(int size) {
            return new PluginInfo[size];
        }
    };
}
