/*
 * Walks a shared list of H5BridgeData as a ring, forward or backward, to find the next row whose
 * name contains the keyword case-insensitively. mCursor holds the last visited index, with -1
 * meaning no move has happened since the keyword changed. updateKeyword must be called to set the
 * keyword before moving; until then mKeyword is null and nothing matches.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo.h5bridge;

import android.text.TextUtils;

import java.util.List;

public class H5BridgeItemCursor {

    public String mKeyword;
    public List<H5BridgeData> mItemList;
    /**
     * Index of the row last visited, or -1 right after construction or a keyword change.
     */
    public int mCursor;

    public H5BridgeItemCursor (List<H5BridgeData> mItemDataList) {
        mItemList = mItemDataList;
        mCursor = -1;
    }

    /**
     * 判断某条记录的名称是否包含输入框关键字
     * @param data 判断的记录
     * @param keyword 搜索关键子
     * @return 包含搜索关键字为true，不包含为否
     */
    public boolean compareLike(H5BridgeData data, String keyword) {
        boolean isMatch = false;
        // A null or empty keyword or name never matches; both sides are lowercased, so keyword
        // "Get" matches name "getUserInfo".
        if (TextUtils.isEmpty(keyword)) {
            isMatch = false;
        } else if (TextUtils.isEmpty(data.bridgeName)) {
            isMatch = false;
        } else if (data.bridgeName.toLowerCase().contains((keyword.toLowerCase()))) {
            isMatch = true;
        }
        return isMatch;
    }

    /**
     * 顺序查询获取符合搜索关键字的记录在列表中的位置
     * @return 符合的记录在列表中的位置
     */
    public int moveToNext( ) {
        int firstReadFrom = mCursor;
        // From -1 the stop mark is the last row, so one call scans 0 through size-1. From cursor 1
        // in a 3-row list it visits 2, 0, then 1, so the current row is checked last and is
        // returned again when it is the only match.
        if (firstReadFrom == -1) {
            // 从头开始时，查到最后一个记录为止
            firstReadFrom = mItemList.size() - 1;
        }
        do {
            H5BridgeData data = next();
            // next() returns null only for an empty list.
            if (data == null) {
                return -1;
            }
            if (compareLike(data, mKeyword)) {
                // 查询到返回位置
                return mCursor;
            }
        } while (firstReadFrom != mCursor);
        // 查询到起始位置停止
        return -1;
    }

    /**
     * 逆序查询获取符合搜索关键字的记录在列表中的位置
     * @return 符合的记录在列表中的位置
     */
    public int moveToPrevious( ) {
        int firstReadFrom = mCursor;
        // From -1 the stop mark is row 0; previous() turns -1 into -2, which wraps to the last
        // row, so one call scans size-1 down to 0.
        if (firstReadFrom == -1) {
            firstReadFrom = 0;
        }
        do {
            H5BridgeData data = previous();
            if (data == null) {
                return -1;
            }
            if (compareLike(data, mKeyword)) {
                // 查询到返回位置
                return mCursor;
            }
        } while (firstReadFrom != mCursor);
        // 查询到起始位置停止
        return -1;
    }

    /**
     * 第一次查询时获取顺序探寻开始记录，并将游标指到列表第一个记录
     * @return 需要查询的记录实体
     *
     */
    private H5BridgeData next() {
        if (mItemList.isEmpty()) {
            return null;
        }

        // Stepping past the end wraps to 0; from -1 the first step lands on 0.
        ++mCursor;
        if (mItemList.size() <= mCursor) {
            mCursor = 0;
        }
        return mItemList.get(mCursor);
    }

    /**
     * 第一次查询时获取逆序探寻开始记录，并将游标指到列表最后一个记录
     * @return 需要查询的记录实体
     *
     */
    private H5BridgeData previous() {
        if (mItemList.isEmpty()) {
            return null;
        }

        // Stepping below 0 wraps to the last row.
        --mCursor;
        if (mCursor < 0) {
            mCursor = mItemList.size() - 1;
        }
        return mItemList.get(mCursor);
    }

    /**
     * 更新搜索关键字时，重置游标
     * @param keyword 关键字
     */
    public void updateKeyword(String keyword) {
        // Resets the position so the next move starts from one end of the list.
        mKeyword = keyword;
        mCursor = -1;
    }
}
