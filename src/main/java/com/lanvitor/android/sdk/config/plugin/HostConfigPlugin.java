/*
 * Plugin-centre entry that opens the config picker in the tapped view's context when its view is
 * tapped; its creation step does nothing.
 */
package com.lanvitor.android.sdk.config.plugin;

import android.content.Context;
import android.view.View;

import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.watchdog.service.helper.Plugin;
import com.lanvitor.watchdog.service.helper.PluginManager;

/**
 * 环境切换插件: the plugin centre's entry that opens the config centre's environment picker.
 */
public class HostConfigPlugin implements Plugin {

    /**
     * One shared instance, which getInstance also returns.
     */
    public static final HostConfigPlugin INSTANCE = new HostConfigPlugin();

    public static HostConfigPlugin getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(Context context, PluginManager pluginManager) {
    }

    @Override
    public void onPluginClick(View pluginView) {
        // The null second argument is passed to showConfig as it is.
        SCConfig.with().showConfig(pluginView.getContext(), null);
    }

    @Override
    public String getPluginName() {
        return "环境切换插件";
    }
}
