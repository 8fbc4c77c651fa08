/*
 * Holder for one past bundle version from the server, and Items wraps the list the history
 * endpoint returns; transform2H5Bundle copies name, version, zip, md5 and url into a new H5Bundle
 * and drops env, branch and createdAt.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

import java.util.List;

/**
 * 服务端保存的某个 bundle 的历史版本
 */
public class H5BundleHistory {
    public String name;
    public String version;
    public String env;
    public String branch;
    public String createdAt;
    public String repositoryZip;
    public String md5;
    public String url;

    public H5Bundle transform2H5Bundle() {
        H5Bundle bundle = new H5Bundle();
        bundle.name = name;
        bundle.version = version;
        bundle.repositoryZip = repositoryZip;
        bundle.md5 = md5;
        bundle.url = url;
        return bundle;
    }

    public static class Items {
        public List<H5BundleHistory> value;
    }
}
