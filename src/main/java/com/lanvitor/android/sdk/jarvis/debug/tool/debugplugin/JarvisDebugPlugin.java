/*
 * Adds a watchdog plugin entry that opens the container debug menu when it is clicked, and does
 * nothing when it is created.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.debugplugin;

import android.content.Context;
import android.view.View;

import com.lanvitor.android.sdk.jarvis.debug.tool.ui.JarvisDebugActivity;
import com.lanvitor.watchdog.service.helper.Plugin;
import com.lanvitor.watchdog.service.helper.PluginManager;

public class JarvisDebugPlugin implements Plugin {
    @Override
    public void onCreate(Context context, PluginManager pluginManager) {
        //ignore
    }

    @Override
    public void onPluginClick(View view) {
        // Uses the clicked view's context; the launcher adds NEW_TASK, so this works even when
        // that context is not an activity.
        JarvisDebugActivity.startActivity(view.getContext());
    }

    @Override
    public String getPluginName() {
        // Fixed label shown for this plugin's entry.
        return "容器调试";
    }
}
