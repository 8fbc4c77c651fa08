/*
 * Holds one shared CollectPlugin for EventEntry records, identified by the plugin code "10010".
 * get returns that same instance on every call.
 */
package com.lanvitor.android.sdk.mobstat.lib.plugin;

import android.app.Application;

import com.lanvitor.android.sdk.dataupload.collect.CollectPlugin;
import com.lanvitor.android.sdk.dataupload.upload.CollectBehavior;
import com.lanvitor.android.sdk.mobstat.lib.entry.EventEntry;

public final class EventPlugin {
    public static final String CODE_EVENT = "10010";

    public static final CollectPlugin<EventEntry> PLUGIN = new CollectPlugin<EventEntry>() {
        @Override
        public String pluginCode() {
            return CODE_EVENT;
        }

        // The body is empty, so a trigger does no work here and the plugin only supplies its code.
        @Override
        public void onTriggered(Application application,
                                CollectBehavior<EventEntry> behavior) {

        }
    };

    public static CollectPlugin<EventEntry> get() {
        return PLUGIN;
    }
}
