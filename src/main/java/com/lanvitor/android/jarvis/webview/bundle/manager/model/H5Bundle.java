/*
 * Plain data holder for one bundle the server offers, with its zip, md5 and URL.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

/**
 * 服务端下发的待更新 bundle
 */
public class H5Bundle {
    public String name;
    public String version;
    public String repositoryZip;
    public String md5;
    public String url;
}
