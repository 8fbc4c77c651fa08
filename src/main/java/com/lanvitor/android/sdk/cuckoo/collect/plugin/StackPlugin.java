/*
 * Page-tracking plugin. Activity or host calls report page starts and stops. Starts are recorded
 * in a PageRecorder unless their name is ignored, while stops always go to the recorder.
 * notifyCommitData hands every recorded page to the commit manager under the "pageTrack" config.
 */
package com.lanvitor.android.sdk.cuckoo.collect.plugin;

import android.app.Activity;
import android.content.Context;

import com.lanvitor.android.sdk.cuckoo.collect.PageRecorder;
import com.lanvitor.android.sdk.cuckoo.entity.PageEntity;
import com.lanvitor.android.sdk.hototogisu.collect.BasePlugin;
import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 页面栈插件：记录每个页面的进入与离开，归档时提交页面访问记录。
 * 原生页面以 Activity 类名为名，其他页面（RN、H5）以传入的页面名为名。
 */
public class StackPlugin extends BasePlugin {

    public enum PageType {
        nativePage, rnPage, h5Page
    }

    public final PageRecorder pageRecorder = new PageRecorder();
    /**
     * Wrapped by Collections.synchronizedSet, so a single add or contains call needs no outside
     * lock.
     */
    public final Set<String> ignorePages = Collections.synchronizedSet(new HashSet<String>());

    public StackPlugin(Context context) {
        super(context);
    }

    @Override
    public PluginConfig getPluginConfig() {
        return new PluginConfig("pageTrack");
    }

    @Override
    public void notifyCommitData() {
        commitManager.commitDataList(pageRecorder.getAllPageList(), pluginConfig);
    }

    /**
     * Only the name is stored, so ignoring a name applies to every page type.
     */
    public void addIgnorePage(PageType pageType, String pageName) {
        ignorePages.add(pageName);
    }

    public boolean isIgnorePage(String pageName) {
        return ignorePages.contains(pageName);
    }

    /**
     * The activity's toString serves as the page id, which separates two instances of one class;
     * the class name is the name checked against the ignore list.
     */
    public void onPageStart(Activity activity) {
        onPageStart(activity.toString(), activity.getClass().getName());
    }

    public void onPageStart(String pageName, PageType pageType) {
        // Non-native pages use their name as both id and name, so two open pages with one name
        // share an id.
        onPageStart(pageName, pageName);
    }

    private void onPageStart(String pageId, String pageName) {
        if (!isIgnorePage(pageName)) {
            pageRecorder.onPageStart(pageId, pageName);
        }
    }

    public void onPageStop(Activity activity) {
        onPageStop(activity.toString());
    }

    /**
     * Stops skip the ignore check and go straight to the recorder.
     */
    public void onPageStop(String pageId) {
        pageRecorder.onPageStop(pageId);
    }

    /**
     * 时间点所在的页面：在此之前最后进入、仍未离开的页面的名字；没有时为空。
     */
    public String checkTimeIsInPage(long time) {
        // Picks the latest start at or before time, and on equal starts the one iterated later
        // wins. With starts of 100, 200 and 300, time 250 gives the page started at 200 and time
        // 50 gives null. The returned value is that page's type field.
        PageEntity top = null;
        for (PageEntity page : pageRecorder.getPageMap().values()) {
            if (page.getStartDate() <= time && (top == null || page.getStartDate() >= top.getStartDate())) {
                top = page;
            }
        }
        return top == null ? null : top.type;
    }
}
