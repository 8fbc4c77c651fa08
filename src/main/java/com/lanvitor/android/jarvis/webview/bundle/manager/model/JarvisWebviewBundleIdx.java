/*
 * Index model with three levels: h5 maps bundle names to NameInfo, whose version map keys version
 * strings to VersionInfo. h5 starts as an empty map, but each NameInfo's version map has no
 * default and may be null.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

import java.util.HashMap;
import java.util.Map;

/**
 * jarvis-h5.idx：bundle 名 → 当前版本、是否启用离线、各版本信息
 */
public final class JarvisWebviewBundleIdx {
    public Map<String, NameInfo> h5 = new HashMap<>();

    public static class NameInfo {
        public String curVersion;
        public boolean enable;
        public Map<String, VersionInfo> version;
    }

    public static class VersionInfo {
        public String env;
        public String pathname;
        public String url;
        public String branch;
    }
}
