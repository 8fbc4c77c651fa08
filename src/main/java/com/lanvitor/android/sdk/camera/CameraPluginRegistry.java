/*
 * Static lookup tables that map ids to camera plugin factories and tool factories. The register
 * overload is picked by the factory type, so one id can name both a plugin and a tool without
 * clashing.
 */
package com.lanvitor.android.sdk.camera;

import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.IToolsPluginFactory;

import java.util.HashMap;
import java.util.Map;

/** Camera plugin and tool factories by id; a later register replaces an earlier one. */
public class CameraPluginRegistry {
    public static final Map<String, ICameraPluginFactory> sCameraPlugins = new HashMap<>();
    public static final Map<String, IToolsPluginFactory> sToolsPlugins = new HashMap<>();

    public static void register(String id, ICameraPluginFactory factory) {
        sCameraPlugins.put(id, factory);
    }

    public static void register(String id, IToolsPluginFactory factory) {
        sToolsPlugins.put(id, factory);
    }

    /**
     * Returns null for an id that was never registered.
     */
    public static ICameraPluginFactory getCameraPluginFactory(String id) {
        return sCameraPlugins.get(id);
    }

    public static IToolsPluginFactory getToolsPluginFactory(String id) {
        return sToolsPlugins.get(id);
    }
}
