package com.lanvitor.watchdog.service.helper;

import android.content.Context;
import android.view.View;

/**
 * A tool of the plugin centre: created once the centre runs, listed in its menu by name, and
 * run when its entry is clicked.
 */
public interface Plugin {
    void onCreate(Context context, PluginManager pluginManager);

    void onPluginClick(View pluginView);

    String getPluginName();
}
