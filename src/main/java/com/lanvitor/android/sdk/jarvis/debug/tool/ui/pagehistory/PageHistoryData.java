/*
 * Entry types for the page history: a shared base with module name and formatted jump time, plus
 * native, H5 and React Native subclasses that add the fields each collector fills.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory;

/**
 * 页面路由数据
 *
 */
public class PageHistoryData {

    public static class ItemNative extends Item {}

    public static class ItemH5 extends Item {
        public String locationUrl;
        public String branch;
        public String version;
        public boolean isOffline = false;
    }

    public static class ItemRN extends Item {
        public String branch;
        public String version;
        public String param;
        public String router;
    }

    public static abstract class Item {

        public String moduleName;
        public String jumpTime;

        public boolean isOpen = true;
        public boolean isMatch = false;
        public boolean isSelected = false;
    }
}
