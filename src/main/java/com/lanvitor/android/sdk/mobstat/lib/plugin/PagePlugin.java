/*
 * Holds one shared CollectPlugin for PageEntry records, identified by the plugin code "10008". get
 * returns that same instance on every call.
 */
package com.lanvitor.android.sdk.mobstat.lib.plugin;

import android.app.Application;

import com.lanvitor.android.sdk.dataupload.collect.CollectPlugin;
import com.lanvitor.android.sdk.dataupload.upload.CollectBehavior;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageEntry;

public class PagePlugin {
    public static final String CODE_PAGE = "10008";
    public static final CollectPlugin<PageEntry> PLUGIN = new CollectPlugin<PageEntry>() {
        // The body is empty, so a trigger does no work here and the plugin only supplies its code.
        @Override
        public void onTriggered(Application application,
                                CollectBehavior<PageEntry> behavior) {

        }

        @Override
        public String pluginCode() {
            return CODE_PAGE;
        }
    };

    public static CollectPlugin<PageEntry> get() {
        return PLUGIN;
    }
}
