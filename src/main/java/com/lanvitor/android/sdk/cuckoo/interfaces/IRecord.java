/*
 * Contract for page-visit tracking: pages start and stop by id, interceptors may swap records, and
 * visits are read back as a map or list.
 */
package com.lanvitor.android.sdk.cuckoo.interfaces;

import com.lanvitor.android.sdk.cuckoo.entity.PageEntity;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面访问记录
 */
public interface IRecord {
    void addInterceptor(PageRecordInterceptor interceptor);

    ConcurrentHashMap<String, PageEntity> getPageMap();

    void onPageStart(String pageId, String activityName);

    void onPageStop(String pageId);

    List<PageEntity> getAllPageList();
}
