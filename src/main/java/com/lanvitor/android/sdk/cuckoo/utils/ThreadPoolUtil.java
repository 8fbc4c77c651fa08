/*
 * Two named cached thread pools, one for collection and one for uploads, whose daemon threads
 * never keep the process alive, plus a main-looper Handler for delayed submission.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadPoolUtil {

    /** 长期运行的采集任务（如读 logcat） */
    COLLECT("Cuckoo Collect"),
    /** 日志与截图上传 */
    UPLOAD("Cuckoo Upload"),

    ;

    public final ExecutorService mExecutor;

    public final static Handler HANDLER = new Handler(Looper.getMainLooper());

    ThreadPoolUtil(final String name) {
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public final void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * 延迟后在池中执行
     */
    public final void executeDelayed(final Runnable runnable, long delay) {
        // The delay runs on the main looper, so no pool thread waits; the task reaches the pool
        // only once the delay has passed.
        HANDLER.postDelayed(() -> mExecutor.execute(runnable), delay);
    }
}
