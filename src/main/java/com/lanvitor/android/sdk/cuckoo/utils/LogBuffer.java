/*
 * Keeps log messages in a first-in-first-out list that can be capped by entry count, by total
 * message bytes, or by both. Each add appends a LogData, updates the running byte total and then
 * trims the oldest entries until every active cap holds. The trimmed entries are returned to the
 * caller. The list and nowSize must always change together, so every removal subtracts the same
 * getBytes() length that was added.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import com.lanvitor.android.sdk.cuckoo.entity.LogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class LogBuffer {
    /**
     * Synchronized LinkedList with the oldest entry at index 0, so trimming always removes from
     * the front.
     */
    public final List<LogData> itemBuffer;
    /**
     * A value of zero or less turns the count cap off.
     */
    public int bufferSize = -1; //缓存大小
    /**
     * A value of zero or less turns the byte cap off.
     */
    public long maxBufferBytes = -1; //最大缓存字节数
    /**
     * Running sum of getBytes().length (default charset) over all buffered messages.
     */
    public long nowSize = 0;

    public LogBuffer() {
        itemBuffer = Collections.synchronizedList(new LinkedList<LogData>());
    }

    public LogBuffer(int bufferSize) {
        this.bufferSize = bufferSize;
        itemBuffer = Collections.synchronizedList(new LinkedList<LogData>());
    }

    public LogBuffer(long maxBufferBytes) {
        this.maxBufferBytes = maxBufferBytes;
        itemBuffer = Collections.synchronizedList(new LinkedList<LogData>());
    }

    /**
     * A null message is stored as "". Returns the entries this add pushed out, oldest first, or an
     * empty list.
     */
    public List<LogData> add(String msg) {
        if (msg == null)
            msg = "";

        LogData logData = new LogData();
        logData.setMsg(msg);
        itemBuffer.add(logData);
        nowSize += msg.getBytes().length;
        // With bufferSize 3 and three entries already held, adding a fourth removes and returns
        // the first.
        return removeExceededEntriesIfNeeded();
    }

    public void clear() {
        itemBuffer.clear();
        nowSize = 0;
    }

    /**
     * Returns a snapshot copy, so callers can iterate while other threads keep adding.
     */
    public List<LogData> getBuffers() {
        return new ArrayList<>(itemBuffer);
    }

    public int getCurrentNumber() {
        return itemBuffer.size();
    }

    public long getCurrentSize() {
        return nowSize;
    }

    /**
     * A smaller cap trims at once; the entries removed here are dropped, not returned.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        removeExceededEntriesIfNeeded();
    }

    public void setmaxSize(int maxBufferBytes) {
        this.maxBufferBytes = maxBufferBytes;
        removeExceededEntriesIfNeeded();
    }

    /**
     * Applies the count cap first and the byte cap second, and joins both removal lists in removal
     * order.
     */
    private List<LogData> removeExceededEntriesIfNeeded() {
        List<LogData> res = new LinkedList<>();
        if (bufferSize > 0) {
            int number = getNumberOfDiscard();
            if (number > 0) {
                List<LogData> items = discardItem(number);
                res.addAll(items);
            }
        }
        if (maxBufferBytes > 0) {
            List<LogData> items = discardStringToSize();
            res.addAll(items);
        }
        return res;
    }

    private List<LogData> discardItem(int number) {
        List<LogData> items = new LinkedList<>();
        for (int i = 0; i < number; i++) {
            LogData removed = itemBuffer.remove(0);
            nowSize -= removed.getMsg().getBytes().length;
            items.add(removed);
        }
        return items;
    }

    /**
     * Because the test is >=, the total ends strictly below the cap: with max 10, a fourth 4-byte
     * entry (16 bytes) removes two entries, leaving 8.
     */
    private List<LogData> discardStringToSize() {
        List<LogData> removeList = new LinkedList<>();
        while (nowSize >= maxBufferBytes) {
            LogData removed = itemBuffer.remove(0);
            nowSize -= removed.getMsg().getBytes().length;
            removeList.add(removed);
        }
        return removeList;
    }

    /**
     * Number of entries above the count cap, never negative.
     */
    private int getNumberOfDiscard() {
        int number = itemBuffer.size() - bufferSize;
        return number < 0 ? 0 : number;
    }
}
