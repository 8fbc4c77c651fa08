// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): an error answer of the OSS server.
package com.alibaba.sdk.android.oss.fork;

public class ServiceException extends Exception {
    public final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
