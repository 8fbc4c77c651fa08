/*
 * Record of one page visit; StackPlugin.checkTimeIsInPage compares startDate through getStartDate
 * and returns the type field read directly.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

import com.lanvitor.android.sdk.hototogisu.interfaces.IData;

/** One visit of a page. */
public class PageEntity implements IData {
    public String pageId;
    public String type;
    /**
     * Defaults to 0 when unset, so such a page counts as started before any positive time.
     */
    public long startDate;
    public long totalDuration;

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getStartDate() {
        return startDate;
    }
}
