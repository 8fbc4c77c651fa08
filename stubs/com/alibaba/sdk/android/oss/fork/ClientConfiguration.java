// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): client settings (only the OkHttp client here).
package com.alibaba.sdk.android.oss.fork;

import okhttp3.OkHttpClient;

public class ClientConfiguration {
    private OkHttpClient okHttpClient;

    public static ClientConfiguration getDefaultConf() {
        return new ClientConfiguration();
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
