/*
 * Extra share-panel entry: icon and label resource ids plus a click handler.
 */
package com.lanvitor.android.sdk.cuckoo.share;

/**
 * 分享面板上的一个额外操作
 */
public interface ShareAction {
    int getImageResId();

    int getNameResId();

    void onClick();
}
