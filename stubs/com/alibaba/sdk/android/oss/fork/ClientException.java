// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): a failure on the client side (network, local file).
package com.alibaba.sdk.android.oss.fork;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
