// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): a running request that can be cancelled.
package com.alibaba.sdk.android.oss.fork.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<?> future;

    public OSSAsyncTask(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }
}
