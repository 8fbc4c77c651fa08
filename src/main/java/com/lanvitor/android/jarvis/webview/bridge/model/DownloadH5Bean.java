/*
 * Holds one url string; @Keep keeps its name for JSON mapping.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * DownLoadH5Handler 的参数：zip 包地址
 */
@Keep
public final class DownloadH5Bean implements Serializable {
    public String url;

    public String getUrl() {
        return url;
    }
}
