/*
 * Holds one page of a list reply: the items, whether more pages follow, a total and a newOrderNum
 * count, as public fields with setters.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import java.util.ArrayList;
import java.util.List;

/** One page of a list reply. */
public class ListResult<T> {
    /**
     * Starts as an empty list, but setList can replace it with null.
     */
    public List<T> list = new ArrayList<T>();
    public boolean hasMore;
    public int total;
    public int newOrderNum;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNewOrderNum(int newOrderNum) {
        this.newOrderNum = newOrderNum;
    }
}
