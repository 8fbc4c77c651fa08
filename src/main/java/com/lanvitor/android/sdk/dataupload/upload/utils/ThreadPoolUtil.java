/*
 * Provides one fixed pool of two threads named DataUpload IO, with an unbounded queue; its
 * threads, core ones included, end after 30 idle seconds and are created again on demand.
 */
package com.lanvitor.android.sdk.dataupload.upload.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum ThreadPoolUtil {

    IO(2, "DataUpload IO");

    public final ThreadPoolExecutor mExecutor;

    ThreadPoolUtil(int size, final String name) {
        mExecutor = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable, name));
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public final void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
