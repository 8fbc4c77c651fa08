/*
 * Plain holder for an RN module's name, version, branch, hosts and the type and path of its file;
 * unlike RNBundle it carries no repository locations.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.model;

import java.util.List;

/**
 * RN 模块信息：assets 中的 module_info.json，或本地已生效的版本
 */
public class RNModuleInfo {
    public String name;
    public String version;
    public String branch;
    public List<String> hosts;
    public String fileType;
    public String filePath;
}
