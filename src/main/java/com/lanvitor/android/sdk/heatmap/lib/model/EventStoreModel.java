/*
 * A flat record of one touch event: the page and session it belongs to, the raw MotionEvent
 * fields, the touch position as percentages, and identifiers of the touched view and its parent.
 * It implements Parcelable by writing each field in a fixed order in writeToParcel and reading
 * them back in the same order in the Parcel constructor, so the two lists must change together.
 */
package com.lanvitor.android.sdk.heatmap.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EventStoreModel implements Parcelable {
    //Page
    public String pageTag;
    public String sessionId;

    //Action / another
    public long downTime;
    public long eventTime;
    public float x;
    public float y;
    public float rawX;
    public float rawY;
    public float size;
    public float pressure;
    public float xPrecision;
    public float yPrecision;
    public int metaState;
    public int action;
    public int deviceId;
    public int edgeFlags;
    public long timestamp;

    //View-Cal
    public float xPercent;
    public float yPercent;

    //View-Self
    public String viewResourceID;
    public String viewLocalUUID;
    public String viewLocalUUIDEx;

    //View-Parent
    public String viewParentLocalUUID;
    public String viewParentLocalUUIDEx;

    /**
     * No-argument constructor for filling a record field by field; the Parcel constructor below is
     * only for unmarshalling.
     */
    public EventStoreModel() {
    }

    //*************START Parcelable

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * The field order here is the wire format: the two strings, then the MotionEvent longs, floats
     * and ints, then the percentages and view IDs. writeString accepts null, so unset string
     * fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageTag);
        dest.writeString(sessionId);

        dest.writeLong(downTime);
        dest.writeLong(eventTime);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(rawX);
        dest.writeFloat(rawY);
        dest.writeFloat(size);
        dest.writeFloat(pressure);
        dest.writeFloat(xPrecision);
        dest.writeFloat(yPrecision);
        dest.writeInt(metaState);
        dest.writeInt(action);
        dest.writeInt(deviceId);
        dest.writeInt(edgeFlags);
        dest.writeLong(timestamp);

        dest.writeFloat(xPercent);
        dest.writeFloat(yPercent);

        dest.writeString(viewResourceID);
        dest.writeString(viewLocalUUID);
        dest.writeString(viewLocalUUIDEx);

        dest.writeString(viewParentLocalUUID);
        dest.writeString(viewParentLocalUUIDEx);
    }

    /**
     * Parcelable requires this static field named CREATOR; it rebuilds instances through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<EventStoreModel> CREATOR = new Parcelable.Creator<EventStoreModel>() {
        public EventStoreModel createFromParcel(Parcel in) {
            return new EventStoreModel(in);
        }

        public EventStoreModel[] newArray(int size) {
            return new EventStoreModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; reading a float where a long was written
     * would shift and corrupt every later field rather than fail.
     */
    public EventStoreModel(Parcel in) {
        this.pageTag = in.readString();
        this.sessionId = in.readString();

        this.downTime = in.readLong();
        this.eventTime = in.readLong();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.rawX = in.readFloat();
        this.rawY = in.readFloat();
        this.size = in.readFloat();
        this.pressure = in.readFloat();
        this.xPrecision = in.readFloat();
        this.yPrecision = in.readFloat();
        this.metaState = in.readInt();
        this.action = in.readInt();
        this.deviceId = in.readInt();
        this.edgeFlags = in.readInt();
        this.timestamp = in.readLong();

        this.xPercent = in.readFloat();
        this.yPercent = in.readFloat();

        this.viewResourceID = in.readString();
        this.viewLocalUUID = in.readString();
        this.viewLocalUUIDEx = in.readString();

        this.viewParentLocalUUID = in.readString();
        this.viewParentLocalUUIDEx = in.readString();
    }

    //*************END Parcelable

}
