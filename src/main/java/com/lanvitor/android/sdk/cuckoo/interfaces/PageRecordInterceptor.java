/*
 * Receives a page record at start and at stop, and returns the record to keep.
 */
package com.lanvitor.android.sdk.cuckoo.interfaces;

import com.lanvitor.android.sdk.cuckoo.entity.PageEntity;

/**
 * 页面开始、结束时可替换其记录
 */
public interface PageRecordInterceptor {
    PageEntity onPageStart(PageEntity pageEntity);

    PageEntity onPageStop(PageEntity pageEntity);
}
