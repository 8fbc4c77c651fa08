// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): what to put where: a local file or bytes.
package com.alibaba.sdk.android.oss.fork.model;

import com.alibaba.sdk.android.oss.fork.callback.OSSProgressCallback;

public class PutObjectRequest {
    public final String bucketName;
    public final String objectKey;
    public final String uploadFilePath;
    public final byte[] uploadData;
    public final ObjectMetadata metadata;
    public OSSProgressCallback<PutObjectRequest> progressCallback;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath, ObjectMetadata metadata) {
        this(bucketName, objectKey, uploadFilePath, null, metadata);
    }

    public PutObjectRequest(String bucketName, String objectKey, byte[] uploadData, ObjectMetadata metadata) {
        this(bucketName, objectKey, null, uploadData, metadata);
    }

    private PutObjectRequest(String bucketName, String objectKey, String uploadFilePath, byte[] uploadData, ObjectMetadata metadata) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.uploadData = uploadData;
        this.metadata = metadata;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
