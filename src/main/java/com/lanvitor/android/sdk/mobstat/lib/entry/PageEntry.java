/*
 * Serializable data holder for one page visit: page id, an integer page type, an enter time and a
 * duration. PageTrack keys its open pages by the page id and builds new entries from these fields.
 */
package com.lanvitor.android.sdk.mobstat.lib.entry;

import com.lanvitor.android.sdk.dataupload.collect.DataPacket;

import java.io.Serializable;

public class PageEntry extends DataPacket implements Serializable {
    //页面进入时间
    public long enterTime;
    //页面停留时间
    public long duration;
    //页面id
    public String pageID;
    /**
     * The integer page type is carried but never read by PageTrack.
     */
    public int pageType;

    public long getDuration() {
        return duration;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public String getPageID() {
        return pageID;
    }

    public int getPageType() {
        return pageType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public String toString() {
        // pageType is left out, so two entries that differ only in type print the same.
        return "enterTime: " + enterTime + " pageId:" + pageID + " duration:" + duration;
    }
}
