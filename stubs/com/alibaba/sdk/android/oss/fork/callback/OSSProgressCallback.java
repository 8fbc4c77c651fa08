// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): the upload progress callback.
package com.alibaba.sdk.android.oss.fork.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
