/*
 * Plain holder for a local bundle version and its environment name.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

/**
 * 检查更新时上报的本地版本
 */
public class H5BundleArg {
    public String version;
    public String env;
}
