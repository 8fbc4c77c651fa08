// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): the answer to a put.
package com.alibaba.sdk.android.oss.fork.model;

public class PutObjectResult {
}
