/*
 * Two public lists: H5Bundle entries, and name-to-flag pairs held in the nested BundleEnableInfo
 * type.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

import java.util.List;

/**
 * 检查更新的结果：待下载的 bundle 与各 bundle 是否启用离线
 */
public class H5BundleResult {
    public List<H5Bundle> items;
    public List<BundleEnableInfo> extra;

    public static class BundleEnableInfo {
        public String name;
        public boolean enable;
    }
}
