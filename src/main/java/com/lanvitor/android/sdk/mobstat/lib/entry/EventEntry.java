/*
 * Plain data holder for one tracked event: a timestamp, user, shop and user-tag strings, the event
 * id, platform, a single attributes string and the id of a preceding event. Every field is public
 * and also has a getter and setter that pass the value through unchanged. It extends DataPacket
 * and is Serializable, and EventPlugin's collector is typed on it.
 */
package com.lanvitor.android.sdk.mobstat.lib.entry;

import com.lanvitor.android.sdk.dataupload.collect.DataPacket;

import java.io.Serializable;

public class EventEntry extends DataPacket implements Serializable {
    public long timestamp;
    public String userId;
    public String shopCode;
    public String userTag;
    public String eventId;
    public String platform;
    /**
     * Attributes are one string, not a map, so any structure inside them is up to whoever sets the
     * value.
     */
    public String attributes;
    public String preEventId;

    /**
     * The no-argument constructor leaves every String field null and timestamp at 0 until the
     * setters or direct field writes fill them.
     */
    public EventEntry() {
    }

    public String getAttributes() {
        return attributes;
    }

    public String getEventId() {
        return eventId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPreEventId() {
        return preEventId;
    }

    public String getShopCode() {
        return shopCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPreEventId(String preEventId) {
        this.preEventId = preEventId;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and timestamp is not, so an unset field
        // prints as 'null' and looks the same as the literal text null.
        return "EventEntry{" +
                "timestamp=" + timestamp +
                ", userId='" + userId + '\'' +
                ", shopCode='" + shopCode + '\'' +
                ", userTag='" + userTag + '\'' +
                ", eventId='" + eventId + '\'' +
                ", platform='" + platform + '\'' +
                ", attributes='" + attributes + '\'' +
                ", preEventId='" + preEventId + '\'' +
                '}';
    }
}
