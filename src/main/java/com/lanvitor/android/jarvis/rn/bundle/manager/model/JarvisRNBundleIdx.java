/*
 * Gson-mapped index holding a map of NameInfo entries. Each NameInfo has a present version read
 * from the present_version JSON key and a map of VersionInfo entries. deepCopy rebuilds both map
 * levels and each hosts list, so the copy can be edited without touching the source; the strings
 * stay shared, since they are immutable.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JarvisRNBundleIdx {

    public Map<String, NameInfo> rn;

    /**
     * Requires rn, and every NameInfo's version map, to be non-null. The copies are HashMaps
     * whatever map type Gson produced, so the original iteration order is not guaranteed to be
     * kept.
     */
    public JarvisRNBundleIdx deepCopy() {
        Map<String, NameInfo> bundleCopy = new HashMap<>();
        for(Map.Entry<String, NameInfo> next : rn.entrySet()){
            bundleCopy.put(next.getKey(), next.getValue().deepCopy());
        }

        JarvisRNBundleIdx jarvisRNBundle = new JarvisRNBundleIdx();
        jarvisRNBundle.rn = bundleCopy;

        return jarvisRNBundle;
    }

    public static class NameInfo {

        @SerializedName("present_version")
        public String curVersion;
        public Map<String, VersionInfo> version;

        public NameInfo deepCopy() {
            Map<String, VersionInfo> versionCopy = new HashMap<>();
            for (Map.Entry<String, VersionInfo> next : version.entrySet()) {
                versionCopy.put(next.getKey(), next.getValue().deepCopy());
            }

            NameInfo nameInfo = new NameInfo();
            nameInfo.curVersion = curVersion;
            nameInfo.version = versionCopy;

            return nameInfo;
        }

    }

    public static class VersionInfo {

        public String pathname;
        public String branch;
        public List<String> hosts;
        public boolean isUnpack;

        public VersionInfo deepCopy() {
            VersionInfo copy = new VersionInfo();
            copy.pathname = pathname;
            copy.branch = branch;
            // A null hosts list stays null in the copy rather than becoming empty.
            if (hosts != null) {
                copy.hosts = new ArrayList<>(hosts);
            }
            copy.isUnpack = isUnpack;

            return copy;
        }

    }

}
