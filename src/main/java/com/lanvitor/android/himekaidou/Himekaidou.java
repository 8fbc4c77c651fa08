/*
 * Uploads local files or byte arrays to the OSS bucket described by a HimekaidouConfig and reports
 * the object's public URL through a Callback. The uploadFile overloads normalize a directory and a
 * name into an object key and wrap the caller's callback to add context on failure. They then call
 * putObject, which builds a PutObjectRequest for putRequest to submit asynchronously. Two shared
 * instances are created lazily with double-checked locking on the class: one from the image config
 * and one from the internal config. Each call returns a Cancellable for its upload, or DO_NOTHING
 * when nothing can be cancelled.
 */
package com.lanvitor.android.himekaidou;

import com.alibaba.sdk.android.oss.fork.ClientException;
import com.alibaba.sdk.android.oss.fork.ServiceException;
import com.alibaba.sdk.android.oss.fork.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.fork.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.fork.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.fork.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.fork.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.fork.model.PutObjectResult;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import unnamed.CharTrimmer;

/**
 * Uploads files and byte content to OSS.
 */
public final class Himekaidou {

    /**
     * Volatile so that the unlocked first read in getDefault sees a fully built instance;
     * setDefault can also replace it.
     */
    public static volatile Himekaidou defaultInstance;

    public final HimekaidouConfig config;

    public Himekaidou(HimekaidouConfig config) {
        this.config = config;
    }

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * makes concurrent first callers share one instance.
     */
    public static Himekaidou getDefault() {
        if (defaultInstance != null) {
            return defaultInstance;
        }
        synchronized (Himekaidou.class) {
            if (defaultInstance != null) {
                return defaultInstance;
            }
            defaultInstance = new Himekaidou(HimekaidouConfig.getImgConfig());
        }
        return defaultInstance;
    }

    public static volatile Himekaidou internalInstance;

    public static Himekaidou getInternal() {
        if (internalInstance != null) {
            return internalInstance;
        }
        synchronized (Himekaidou.class) {
            if (internalInstance != null) {
                return internalInstance;
            }
            internalInstance = new Himekaidou(HimekaidouConfig.getInternal());
        }
        return internalInstance;
    }

    /**
     * Swaps the instance under the same lock that getDefault uses and returns the previous one,
     * which may be null. Passing null makes the next getDefault build a fresh instance from the
     * image config.
     */
    @Deprecated
    public static Himekaidou setDefault(Himekaidou newDefault) {
        synchronized (Himekaidou.class) {
            Himekaidou temp = defaultInstance;
            defaultInstance = newDefault;
            return temp;
        }
    }

    public HimekaidouConfig getConfig() {
        return this.config;
    }

    /**
     * When zip is true, the attachment disposition carries the local file name. The last-modified
     * time is always copied from the file, and the upload reads from the file's absolute path.
     */
    public Cancellable putObject(File file, String objectKey, boolean zip, Callback<String> callback) {
        ObjectMetadata metadata = new ObjectMetadata();
        if (zip) {
            metadata.setContentDisposition("attachment; filename=\"" + file.getName() + "\"");
        }
        metadata.setLastModified(new Date(file.lastModified()));
        PutObjectRequest request = new PutObjectRequest(config.getBucketName(), objectKey,
                                                        file.getAbsolutePath(), metadata);
        return putRequest(request, callback);
    }

    public Cancellable uploadFile(String filePath, String dir, String fileName,
                                  Callback<String> callback) {
        File file = new File(filePath);
        // A missing path or a directory fails synchronously through the callback, before any
        // request is made.
        if (!file.isFile()) {
            callback.onFailure(new RuntimeException("本地文件不存在"));
            return Cancellable.DO_NOTHING;
        }

        if (dir == null) {
            dir = "";
        } else {
            dir = CharTrimmer.trim(dir, '/');
        }

        String name;
        if (fileName == null) {
            name = "";
        } else {
            name = CharTrimmer.trim(fileName, '/');
        }
        // With no usable name, the key gets a random UUID plus the local extension taken from the
        // last '.'. For example, "photo.jpg" gives "<uuid>.jpg", and a file name without a dot
        // gives the bare UUID.
        if (name.isEmpty()) {
            name = UUID.randomUUID().toString();
            int i = file.getName().lastIndexOf(".");
            if (i >= 0) {
                name += file.getName().substring(i);
            }
        }

        // Joins directory and name with '/' and passes the result through CharTrimmer.trim on '/'
        // once more.
        final String objectName = CharTrimmer.trim(dir + "/" + name, '/');

        // The wrapper must itself be a ProgressCallback, because putRequest only registers
        // progress reporting after an instanceof check. A plain Callback wrapper would silently
        // drop progress.
        if (callback instanceof ProgressCallback) {
            ProgressCallback<String> progressCallback = (ProgressCallback<String>) callback;
            return putObject(file, objectName, false, new ProgressCallback<String>() {

                @Override
                public void onSuccess(String data) {
                    progressCallback.onSuccess(data);
                }

                @Override
                public void onFailure(Exception e) {
                    // The original exception is kept as the cause, and the message names the local
                    // path.
                    progressCallback.onFailure(new RuntimeException("上传失败：" + filePath, e));
                }

                @Override
                public void onProgress(int progress, int total) {
                    progressCallback.onProgress(progress, total);
                }
            });
        }
        // A null callback is accepted on this path. The wrapper passed down is never null and
        // simply checks before forwarding.
        return putObject(file, objectName, false, new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(new RuntimeException("上传失败：" + filePath, e));
                }
            }
        });
    }

    /**
     * Unlike the file overload, no disposition or last-modified metadata is set, so the zip flag
     * has no effect here.
     */
    public Cancellable putObject(byte[] bytes, String objectKey, boolean zip, Callback<String> callback) {
        ObjectMetadata metadata = new ObjectMetadata();
        PutObjectRequest request = new PutObjectRequest(config.getBucketName(), objectKey, bytes, metadata);
        return putRequest(request, callback);
    }

    public Cancellable uploadFile(byte[] bytes, String dir, String fileName, Callback<String> callback) {
        if (bytes == null) {
            callback.onFailure(new RuntimeException("上传内容为空"));
            return Cancellable.DO_NOTHING;
        }

        if (dir == null) {
            dir = "";
        } else {
            dir = CharTrimmer.trim(dir, '/');
        }

        String name;
        if (fileName == null) {
            name = "";
        } else {
            name = CharTrimmer.trim(fileName, '/');
        }
        // Bytes have no file name to take an extension from, so the key ends in the bare UUID.
        if (name.isEmpty()) {
            name = UUID.randomUUID().toString();
        }

        final String objectKey = CharTrimmer.trim(dir + "/" + name, '/');
        if (callback instanceof ProgressCallback) {
            ProgressCallback<String> progressCallback = (ProgressCallback<String>) callback;
            return putObject(bytes, objectKey, false, new ProgressCallback<String>() {

                @Override
                public void onProgress(int progress, int total) {
                    progressCallback.onProgress(progress, total);
                }

                @Override
                public void onSuccess(String data) {
                    progressCallback.onSuccess(data);
                }

                @Override
                public void onFailure(Exception e) {
                    // There is no local path here, so the failure message names the object key
                    // instead.
                    progressCallback.onFailure(new RuntimeException("上传失败：" + objectKey, e));
                }

            });
        }
        return putObject(bytes, objectKey, false, new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(new RuntimeException("上传失败：" + objectKey, e));
                }
            }

        });
    }

    /**
     * Hooks progress reporting into the request when the callback supports it, then submits the
     * request on the config's OSS client. On success it reports the base URL joined with the
     * object key. Any exception thrown while submitting is passed to the callback instead of being
     * thrown, and DO_NOTHING is returned.
     */
    public final Cancellable putRequest(PutObjectRequest request, final Callback<String> callback) {
        try {
            new ObjectMetadata();
            if (callback instanceof ProgressCallback) {
                final ProgressCallback<String> progressCallback = (ProgressCallback<String>) callback;
                request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // The byte counts are narrowed from long to int before they are forwarded.
                        progressCallback.onProgress((int) currentSize, (int) totalSize);
                    }
                });
            }

            OSSAsyncTask<PutObjectResult> task = config.getOss().asyncPutObject(request,
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException e,
                                              ServiceException e2) {
                            if (callback != null) {
                                // A ClientException is reported when present; otherwise the
                                // ServiceException is.
                                callback.onFailure(e == null ? e2 : e);
                            }
                        }

                        @Override
                        public void onSuccess(PutObjectRequest completedRequest, PutObjectResult result) {
                            if (callback != null) {
                                // Example: a base URL ending in "/" plus the key "a/b/x.png" gives
                                // that base with "a/b/x.png" appended. The key is read from the
                                // submitted request, not from completedRequest.
                                callback.onSuccess(Himekaidou.this.config.getBaseUrl() + request.getObjectKey());
                            }
                        }
                    });

            // With no task there is nothing to cancel, so the caller gets DO_NOTHING.
            if (task == null) {
                return Cancellable.DO_NOTHING;
            }

            return new Cancellable() {
                @Override
                public void cancel() {
                    task.cancel();
                }
            };
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return Cancellable.DO_NOTHING;
        }
    }
}
