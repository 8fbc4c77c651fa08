package com.lanvitor.watchdog.service.helper;

public interface PluginManager {
    /**
     * The app's activity on top, the plugins' own pages left out.
     */
    String getCurrentActivityName();
}
