/*
 * Builds a newest-first history of the pages the app shows, for display in the debug tool. init
 * registers three collectors, one each for plain activities, WebView pages and React Native pages.
 * Each collector turns lifecycle or container events into a PageHistoryData item and passes it to
 * pushHistory. pushHistory prepends the item to one static list, which listHistory returns
 * directly and clearHistory empties. The WebView and React Native collectors debounce through a
 * main-looper Handler: each new event cancels the pending runnable and reposts it 1 s later, so a
 * page replaced within that second is not recorded.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsPropsHistory;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.webview.PageCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.common.Util;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.JarvisDebugActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager.HistoryH5Activity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager.HistoryRNActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager.ManagerActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面路由数据收集器
 *
 */
public class PageHistoryCollector {

    /**
     * All three collectors share this list; index 0 is the most recent entry because items are
     * added at the front.
     */
    public static LinkedList<PageHistoryData.Item> sPageHistoryStack = new LinkedList<>();

    /**
     * The collectors are not stored anywhere; they stay alive through the listeners that their
     * constructors register.
     */
    public static void init(Application application) {
        new ActivityCollector(application);
        new JarvisWebViewCollector(application);
        new JarvisRNCollector(application);
    }

    public static void pushHistory(PageHistoryData.Item item) {
        sPageHistoryStack.addFirst(item);
    }

    /**
     * Returns the live list, not a copy, so later pushes and clears show up in what the caller
     * holds.
     */
    public static List<PageHistoryData.Item> listHistory() {
        return sPageHistoryStack;
    }

    public static void clearHistory() {
        sPageHistoryStack.clear();
    }

    public static class ActivityCollector {

        public ActivityCollector(Application application) {

            application.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    // onStart runs each time an activity becomes visible, including when the user
                    // comes back to it, so returning to a screen adds a new entry.
                    if (ignoreActivity(activity)) {
                        return;
                    }

                    PageHistoryData.Item item = new PageHistoryData.ItemNative();
                    // The simple class name, for example "MainActivity", is the only identifying
                    // field of a native item.
                    item.moduleName = activity.getClass().getSimpleName();
                    item.jumpTime = Util.formatTime(System.currentTimeMillis());

                    pushHistory(item);
                }
            });
        }

        /**
         * Leaves out the debug tool's own screens, and also WebView and React Native container
         * activities, which the other two collectors record with more detail.
         */
        private boolean ignoreActivity(Activity activity) {
            return activity instanceof JarvisDebugActivity
                    || activity instanceof OpenPageActivity
                    || activity instanceof ManagerActivity
                    || activity instanceof HistoryH5Activity
                    || activity instanceof HistoryRNActivity
                    || activity instanceof PageHistoryActivity
                    || ContainerAdapterPool.getWebViewAdapter().isWebViewActivity(activity)
                    || ContainerAdapterPool.getReactNativeAdapter().isReactNativeActivity(activity);
        }
    }

    public static class JarvisWebViewCollector {

        /**
         * Latest URL seen, waiting for the next run to promote it into mRecordUrl.
         */
        public String mTmpUrl = "";
        public boolean needSetRecord = false;
        /**
         * URL that has lasted through a full 1 s delay; it is pushed on the following run, not at
         * the moment it is promoted.
         */
        public String mRecordUrl = "";
        public Handler mUIHandler = new Handler(Looper.getMainLooper());
        /**
         * Most recently started WebView activity, held weakly so the collector does not keep it
         * alive; onActivityStopped compares against it.
         */
        private WeakReference<Activity> mStartedActivity;
        /**
         * Each run has two stages: it first pushes the URL promoted by the previous run, then
         * promotes the current candidate. Trace: page A finishes, and 1 s later the run pushes
         * nothing and promotes A; page B finishes, and 1 s later the run pushes A and promotes B.
         * The item is built at push time, so A's jumpTime is the moment A was left, not the moment
         * it loaded.
         */
        public Runnable mMarkStartRunnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mRecordUrl)) {
                    String locationUrl = mRecordUrl;
                    // The URL is emptied before the push so that a later run cannot push the same
                    // URL a second time.
                    mRecordUrl = "";

                    PageHistoryData.ItemH5 item = generateItemH5(locationUrl);
                    if (item != null) {
                        pushHistory(item);
                    }
                }

                if (needSetRecord) {
                    needSetRecord = false;
                    mRecordUrl = mTmpUrl;
                }
            }

        };

        public JarvisWebViewCollector(Application application) {

            ContainerAdapterPool.getWebViewAdapter().addPageCallback(new PageCallback() {
                @Override
                public void onPageStarted(String url) {
                }

                @Override
                public void onPageFinished(String url) {
                    mTmpUrl = url;
                    needSetRecord = true;
                    mUIHandler.removeCallbacks(mMarkStartRunnable);
                    mUIHandler.postDelayed(mMarkStartRunnable, 1000L);
                }
            });

            application.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    // Starting or returning to a WebView activity re-reads its current URL and
                    // restarts the timer, so that page is recorded again once it stays for 1 s.
                    if (ContainerAdapterPool.getWebViewAdapter().isWebViewActivity(activity)) {
                        mStartedActivity = new WeakReference<>(activity);
                        mTmpUrl = ContainerAdapterPool.getWebViewAdapter().getUrl(activity);
                        needSetRecord = true;
                        mUIHandler.removeCallbacks(mMarkStartRunnable);
                        mUIHandler.postDelayed(mMarkStartRunnable, 1000L);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (ContainerAdapterPool.getWebViewAdapter().isWebViewActivity(activity)) {
                        // Clearing the flag stops this immediate run from promoting mTmpUrl, so
                        // only the already promoted URL is pushed. A URL that has not yet waited
                        // out its 1 s is not recorded. The flag is kept when another WebView
                        // activity has started since this one.
                        if (mStartedActivity == null || mStartedActivity.get() == activity) {
                            needSetRecord = false;
                        }
                        // Posted with no delay so the promoted URL is pushed as soon as the
                        // WebView activity leaves the screen, instead of waiting for another
                        // event.
                        mUIHandler.post(mMarkStartRunnable);
                    }
                }
            });
        }

        /**
         * Returns null for an empty URL, so the runnable then pushes nothing. A URL containing the
         * offline-bundle marker takes its name, branch and version from the local bundle info. Any
         * other URL gets the fixed module name Jarvis-WebView and no branch or version.
         */
        private PageHistoryData.ItemH5 generateItemH5(String locationUrl) {
            if (TextUtils.isEmpty(locationUrl)) {
                return null;
            }

            if (locationUrl.contains(".bundle.jarvis.example")) { // 离线包
                BundleManager.H5BundleInfo bundleInfo = BundleManager.requireLocalH5BundleInfo(locationUrl);

                PageHistoryData.ItemH5 item = new PageHistoryData.ItemH5();
                item.moduleName = bundleInfo.name;
                item.locationUrl = locationUrl;
                item.jumpTime = Util.formatTime(System.currentTimeMillis());
                item.branch = bundleInfo.branch;
                item.version = bundleInfo.version;
                item.isOffline = true;

                return item;
            } else { // 线上包

                PageHistoryData.ItemH5 item = new PageHistoryData.ItemH5();
                item.moduleName = "Jarvis-WebView";
                item.locationUrl = locationUrl;
                item.jumpTime = Util.formatTime(System.currentTimeMillis());
                item.isOffline = false;

                return item;
            }
        }
    }

    public static class JarvisRNCollector {

        /**
         * Latest page-appear data; the runnable reads this field when it runs, so it records
         * whatever was stored last.
         */
        public ToolsPropsHistory mRecordPropsHistory;
        public Handler mUIHandler = new Handler(Looper.getMainLooper());
        /**
         * Unlike the WebView collector, this pushes directly after the 1 s wait, with no second
         * stage. Props are serialised to JSON with Gson so the cursor can search them as text.
         */
        public Runnable mMarkStartRunnable = new Runnable() {
            @Override
            public void run() {
                PageHistoryData.ItemRN item = new PageHistoryData.ItemRN();
                item.moduleName = mRecordPropsHistory.getName();
                item.jumpTime = Util.formatTime(System.currentTimeMillis());
                item.branch = mRecordPropsHistory.getBranch();
                item.version = mRecordPropsHistory.getVersion();
                item.router = mRecordPropsHistory.getRouter();
                item.param = new Gson().toJson(mRecordPropsHistory.getProps());

                pushHistory(item);
            }
        };

        public JarvisRNCollector(Application application) {

            ContainerAdapterPool.getReactNativeAdapter().
                    subscribeHistoryEvent(new ToolsLambdaCallback<ToolsPropsHistory>() {
                        @Override
                        public void onCallback(ToolsPropsHistory toolsPropsHistory) {

                            // Only page-appear events count; two appearances less than 1 s apart
                            // record just the second one.
                            if (toolsPropsHistory.getOperateType() == ToolsPropsHistory.OperateType.PAGE_APPEAR) {
                                mRecordPropsHistory = toolsPropsHistory;
                                mUIHandler.removeCallbacks(mMarkStartRunnable);
                                mUIHandler.postDelayed(mMarkStartRunnable, 1000L);
                            }
                        }
                    });

            application.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {

                    // Returning to a React Native activity takes its current props from the
                    // adapter and records the page again after 1 s.
                    if (ContainerAdapterPool.getReactNativeAdapter().isReactNativeActivity(activity)) {
                        mRecordPropsHistory = ContainerAdapterPool.getReactNativeAdapter().getCurrentPropsHistory(activity);
                        mUIHandler.removeCallbacks(mMarkStartRunnable);
                        mUIHandler.postDelayed(mMarkStartRunnable, 1000L);
                    }
                }
            });
        }
    }


    /**
     * No-op base for the lifecycle callbacks, so each collector overrides only the events it
     * needs; the private constructor lets only classes nested in PageHistoryCollector extend it.
     */
    public static abstract class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private MyActivityLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
