/*
 * Plugin whose tap opens MenuActivity from the tapped view's context. It does nothing on creation
 * and shows a fixed name in the plugin host.
 */
package com.lanvitor.android.sdk.naughty.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvitor.android.sdk.naughty.activity.MenuActivity;
import com.lanvitor.watchdog.service.helper.Plugin;
import com.lanvitor.watchdog.service.helper.PluginManager;

/**
 * RN 调试菜单插件：在插件中心打开 MenuActivity
 */
public class NaughtyPlugin implements Plugin {
    @Override
    public void onCreate(Context context, PluginManager pluginManager) {
    }

    @Override
    public void onPluginClick(View pluginView) {
        Intent intent = new Intent(pluginView.getContext(), MenuActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pluginView.getContext().startActivity(intent);
    }

    @Override
    public String getPluginName() {
        return "RN调试菜单";
    }
}
