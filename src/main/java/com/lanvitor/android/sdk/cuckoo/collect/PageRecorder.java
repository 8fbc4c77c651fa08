/*
 * Records page visits. onPageStart stores an entity for each live page in a concurrent map keyed
 * by page id. onPageStop moves that entity into a synchronized list with its duration.
 * getAllPageList drains both collections into one snapshot. An optional interceptor can replace
 * the entity at start and at stop.
 */
package com.lanvitor.android.sdk.cuckoo.collect;

import com.lanvitor.android.sdk.cuckoo.entity.PageEntity;
import com.lanvitor.android.sdk.cuckoo.interfaces.IRecord;
import com.lanvitor.android.sdk.cuckoo.interfaces.PageRecordInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageRecorder implements IRecord {
    public ConcurrentHashMap<String, PageEntity> pageMap = new ConcurrentHashMap<>();//记录当前存活页面
    public List<PageEntity> recordPageList = Collections.synchronizedList(new ArrayList<>());//记录销毁的页面，由于存在多线程操作，增加同步处理
    /**
     * A single interceptor; a later addInterceptor call replaces the earlier one.
     */
    public PageRecordInterceptor pageRecordInterceptor;


    @Override
    public void addInterceptor(PageRecordInterceptor interceptor) {
        pageRecordInterceptor = interceptor;
    }

    @Override
    public ConcurrentHashMap<String, PageEntity> getPageMap() {
        return pageMap;
    }

    @Override
    public void onPageStart(String pageId, String activityName) {
        PageEntity pageEntity = new PageEntity();
        pageEntity.setStartDate(System.currentTimeMillis());
        pageEntity.setPageId(pageId);
        pageEntity.setType(activityName);
        if (pageRecordInterceptor != null) {
            // The interceptor's return value replaces the entity, so it can modify the entity or
            // swap it out.
            pageEntity = pageRecordInterceptor.onPageStart(pageEntity);
        }
        // A repeated start for the same pageId overwrites the earlier entry, so the earlier visit
        // is lost.
        pageMap.put(pageId, pageEntity);
    }

    @Override
    public void onPageStop(String pageId) {
        // Removing rather than reading means a second stop for the same pageId finds null and
        // returns, so each visit is recorded at most once.
        PageEntity pageEntity = pageMap.remove(pageId);
        if (pageEntity == null) {
            return;
        }
        // For example, a start at 1000 ms and a stop at 4500 ms give a total duration of 3500 ms.
        pageEntity.setTotalDuration(System.currentTimeMillis() - pageEntity.getStartDate());
        if (pageRecordInterceptor != null) {
            pageEntity = pageRecordInterceptor.onPageStop(pageEntity);
        }
        recordPageList.add(pageEntity);
    }

    @Override
    public List<PageEntity> getAllPageList() {
        for (Map.Entry<String, PageEntity> entry : pageMap.entrySet()) {
            PageEntity pageEntity = entry.getValue();
            // A conditional remove succeeds only if the entry is unchanged, so a page raced by
            // onPageStop is added to the list once. Pages drained here keep no total duration.
            if (pageMap.remove(entry.getKey(), pageEntity)) {
                recordPageList.add(pageEntity);
            }
        }
        List<PageEntity> newList;
        // A synchronizedList locks on itself, so holding its lock makes the copy and the clear
        // atomic and no concurrent add is lost between them.
        synchronized (recordPageList) {
            newList = new ArrayList<>(recordPageList);
            recordPageList.clear();
        }
        return newList;
    }
}
