/*
 * Steps through a history list to the next or previous item matching a search keyword, wrapping
 * around at both ends. mCursor holds the index of the last match, or -1 before any move.
 * updateKeyword resets it to -1, so each new search starts from the top for moveToNext and from
 * the bottom for moveToPrevious. A search that completes one full round without a match returns
 * -1.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory;

import android.text.TextUtils;

import java.util.List;

public class PageHistoryItemCursor {

    public List<PageHistoryData.Item> mItemList;
    public String mKeyword;
    public int mCursor;

    /**
     * Keeps the given list itself rather than a copy, so items added to it later are searched too.
     */
    public PageHistoryItemCursor(List<PageHistoryData.Item> sourceItemList) {
        mItemList = sourceItemList;
        mCursor = -1;
    }

    public void updateKeyword(String keyword) {
        mKeyword = keyword;
        mCursor = -1;
    }

    /**
     * Advances with wrap-around and returns null only when the list is empty.
     */
    private PageHistoryData.Item next() {
        if (mItemList.isEmpty()) {
            return null;
        }

        mCursor = mCursor + 1;

        // This test also catches a cursor left past the end after the list has shrunk.
        if (mItemList.size() <= mCursor) {
            mCursor = 0;
        }

        return mItemList.get(mCursor);
    }

    private PageHistoryData.Item previous() {
        if (mItemList.isEmpty()) {
            return null;
        }

        mCursor = mCursor - 1;
        if (mCursor < 0) {
            mCursor = mItemList.size() - 1;
        }

        return mItemList.get(mCursor);
    }

    public int moveToNext() {
        // with no position yet, the full round ends at the last item
        int lastCursor = mCursor == -1 ? mItemList.size() - 1 : mCursor;
        while (true) {
            PageHistoryData.Item item = next();
            if (item == null) {
                return -1;
            }

            if (compareLike(item, mKeyword)) {
                return mCursor;
            }

            // Example: with size 3 and cursor 1, lastCursor is 1, so items 2, 0 and then 1 are
            // tried. The current item is checked last, so a sole match is found again. On failure
            // the cursor is left where it started.
            if (lastCursor == mCursor) {
                return -1;
            }
        }
    }

    public int moveToPrevious() {
        // From -1, previous() wraps to the last index, so the round runs from the end down to 0
        // and stops there.
        int lastCursor = mCursor == -1 ? 0 : mCursor;
        while (true) {
            PageHistoryData.Item item = previous();
            if (item == null) {
                return -1;
            }

            if (compareLike(item, mKeyword)) {
                return mCursor;
            }

            if (lastCursor == mCursor) {
                return -1;
            }
        }
    }

    /**
     * Case-insensitive substring test over the fields of each item type. Native items check
     * moduleName and jumpTime. React Native items also check branch, version, the props JSON and
     * router. H5 items also check locationUrl, branch and version. An empty or null keyword
     * matches nothing, so both moves return -1 after a full round. Example: "main" matches
     * moduleName "MainActivity".
     */
    public boolean compareLike(PageHistoryData.Item item, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }

        if (item instanceof PageHistoryData.ItemNative) {
            PageHistoryData.ItemNative data = (PageHistoryData.ItemNative) item;
            if (!TextUtils.isEmpty(data.moduleName) && data.moduleName.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.jumpTime) && data.jumpTime.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }

        if (item instanceof PageHistoryData.ItemRN) {
            PageHistoryData.ItemRN data = (PageHistoryData.ItemRN) item;
            if (!TextUtils.isEmpty(data.moduleName) && data.moduleName.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.branch) && data.branch.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.version) && data.version.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.param) && data.param.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.router) && data.router.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.jumpTime) && data.jumpTime.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }

        if (item instanceof PageHistoryData.ItemH5) {
            PageHistoryData.ItemH5 data = (PageHistoryData.ItemH5) item;
            if (!TextUtils.isEmpty(data.moduleName) && data.moduleName.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.locationUrl) && data.locationUrl.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.jumpTime) && data.jumpTime.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.branch) && data.branch.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            if (!TextUtils.isEmpty(data.version) && data.version.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }

        return false;
    }
}
