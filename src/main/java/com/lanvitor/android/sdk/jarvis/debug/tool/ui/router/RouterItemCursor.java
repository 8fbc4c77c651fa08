/*
 * Steps a wrapping cursor through the shared item list to find method items whose protocol text
 * contains a keyword, ignoring case. updateKeyword stores the keyword and resets the cursor to -1,
 * so the next moveToNext or moveToPrevious starts from an end of the list. Both moves return the
 * matched index, or -1 when nothing matches.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.router;

import android.text.TextUtils;

import java.util.List;

public class RouterItemCursor {

    public List<RouterData.Item> mItemList;
    /**
     * -1 means no item has been visited yet; otherwise it is the index last returned by next or
     * previous.
     */
    public int mCursor;
    public String mKeyword;

    public RouterItemCursor(List<RouterData.Item> list) {
        mItemList = list;
        mCursor = -1;
    }

    /**
     * Wraps past the last index back to 0, and returns null only for an empty list.
     */
    private RouterData.Item next() {
        if(mItemList.isEmpty()){
            return null;
        }
        mCursor++;
        if (mItemList.size() <= mCursor) {
            mCursor = 0;
        }
        return mItemList.get(mCursor);
    }

    private RouterData.Item previous() {
        if(mItemList.isEmpty()){
            return null;
        }
        mCursor--;
        if (mCursor < 0) {
            mCursor = mItemList.size() - 1;
        }
        return mItemList.get(mCursor);
    }

    /**
     * Module items never match, and neither does an empty or null keyword, so only method rows are
     * ever highlighted or selected.
     */
    public boolean compareLike(RouterData.Item item, String keyword) {
        if(TextUtils.isEmpty(keyword)){
            return false;
        }
        boolean isMatch = false;
        if (item instanceof RouterData.MethodItem) {
            RouterData.MethodItem methodItem = (RouterData.MethodItem) item;
            if (!TextUtils.isEmpty(methodItem.protocol())) {
                if (methodItem.protocol().toLowerCase().contains(keyword.toLowerCase())) {
                    isMatch = true;
                }
            }
        }
        return isMatch;
    }

    /**
     * firstReadFrom is the stop index, so one call visits every item at most once and returns -1 if
     * nothing matches. When the cursor sits on the only match, the lap ends back on it and returns
     * the same index.
     */
    public int moveToNext() {
        int firstReadFrom = mCursor;
        if (firstReadFrom == -1) {
            // Start from the first item and stop after the last one
            firstReadFrom = mItemList.size() - 1;
        }
        while (true) {
            RouterData.Item item = next();
            if (item == null) return -1;
            if (compareLike(item, mKeyword)) {
                return mCursor;
            }
            if (firstReadFrom == mCursor) {
                return -1;
            }
        }
    }

    public int moveToPrevious() {
        int firstReadFrom = mCursor;
        // From -1, the first previous() call lowers the cursor to -2 and wraps it to the last
        // index. Using 0 as the stop index therefore makes the lap run from the end down to the
        // start.
        if (firstReadFrom == -1) {
            firstReadFrom = 0;
        }
        while (true) {
            RouterData.Item item = previous();
            if (item == null) return -1;
            if (compareLike(item, mKeyword)) {
                return mCursor;
            }
            if (firstReadFrom == mCursor) {
                return -1;
            }
        }
    }

    public void updateKeyword(String keyword) {
        mKeyword = keyword;
        mCursor = -1;
    }
}
