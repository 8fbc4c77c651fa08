/*
 * Plain fields only; getRNBundle's args JSON maps each module name to one such version and branch
 * pair.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.model;

/**
 * 检查更新时上报的本地版本
 */
public class RNBundleArg {
    public String version;
    public String branch;
}
