package com.lanvitor.android.sdk.cuckoo.entity;

/** Answer of the upload server to a file upload: the stored file's URL. */
public class UploadFileBean {
    public String url;
}
