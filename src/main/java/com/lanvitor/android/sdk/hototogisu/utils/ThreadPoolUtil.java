/*
 * Two named daemon single-thread executors: IO runs log-file writes and archiving in the order
 * they are submitted, and OTHER runs packing and other jobs.
 */
package com.lanvitor.android.sdk.hototogisu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadPoolUtil {

    /** 日志文件读写；单线程，写入与归档按提交顺序执行 */
    IO("Hototogisu IO"),
    /** 打包等其他任务 */
    OTHER("Hototogisu Other"),

    ;

    public final ExecutorService mExecutor;

    ThreadPoolUtil(final String name) {
        // Each constant owns one thread, named after the constant's label, so jobs on the same
        // constant never overlap; daemon threads don't keep the process alive.
        mExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public final void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
