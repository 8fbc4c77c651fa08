/*
 * Tracks open pages by id in a map, and every access that writes to the map synchronizes on that
 * map. pageStart stores an entry, pageEnd removes it and returns a new entry timed against
 * SyncedClock, and getRemainedPages drains any pages that were never ended.
 */
package com.lanvitor.android.sdk.mobstat.lib.entry;

import android.text.TextUtils;

import com.lanvitor.android.sdk.clocksync.SyncedClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageTrack {

    public final Map<String, PageEntry> listenedPages = new HashMap<>();

    public List<PageEntry> getRemainedPages() {
        // Returns null, not an empty list, when nothing is tracked, so callers must check for
        // null.
        if (listenedPages.size() <= 0) return null;
        synchronized (listenedPages) {
            List<PageEntry> temp = new ArrayList<>(listenedPages.values());
            listenedPages.clear();
            return temp;
        }
    }

    public PageEntry pageEnd(String pageId) {
        if (TextUtils.isEmpty(pageId)) return null;
        PageEntry lastEvt;
        synchronized (listenedPages) {
            lastEvt = listenedPages.remove(pageId);
            if (lastEvt == null) return null;
        }
        PageEntry entry = new PageEntry();
        long curTime = SyncedClock.getDefault().currentTimeMillis();
        // Example: a page entered at 1000 ms and ended at 4500 ms gives a duration of 3500, and
        // the new entry's enterTime holds the end time, 4500.
        entry.setDuration(curTime - lastEvt.getEnterTime());//页面停留的总时间
        entry.setEnterTime(curTime);
        entry.setPageID(pageId);
        return entry;
    }

    public void pageStart(PageEntry entry) {
        if (TextUtils.isEmpty(entry.getPageID())) return;
        synchronized (listenedPages) {
            // A second start with the same id replaces the first, so the duration is counted from
            // the latest start.
            listenedPages.put(entry.getPageID(), entry);
        }
    }
}
