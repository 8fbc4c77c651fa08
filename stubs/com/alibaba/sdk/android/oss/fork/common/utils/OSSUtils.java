// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): endpoint helpers.
package com.alibaba.sdk.android.oss.fork.common.utils;

public class OSSUtils {
    /** An Aliyun OSS host (bucket names go in front of it), as opposed to a custom domain. */
    public static boolean isOssOriginHost(String host) {
        return host != null && (host.endsWith(".aliyuncs.com") || host.endsWith(".aliyun-inc.com"));
    }
}
