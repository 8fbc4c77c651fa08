/*
 * Opens the debug host picker through the plugin's click handler and picks the last listed
 * environment. It then waits until that environment's hosts are saved into SCConfig's host map.
 * Polling with short sleeps and main-looper idles lets background loading and posted UI work
 * finish.
 */
package com.lanvitor.android.sdk.config.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.lanvitor.android.sdk.config.SCConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
public class HostConfigPluginTest {

    @Test
    public void pickingAnEnvironmentSavesItsHostMap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Debug build type, under which the picker is exercised here.
        SCConfig.setup(activity.getApplication(), new SCConfig.ConfigAdapter() {
            @Override
            public SCConfig.BuildType getBuildType() {
                return SCConfig.BuildType.DEBUG;
            }

            @Override
            public SCConfig.AppType getAppType() {
                return SCConfig.AppType.DFC;
            }
        });
        // The click handler only needs some view; an unattached one serves.
        View pluginView = new View(activity);

        HostConfigPlugin.getInstance().onPluginClick(pluginView);
        AlertDialog picker = (AlertDialog) await();
        ListView list = picker.getListView();
        // the local test host files come first; the config centre's environment after them
        list.performItemClick(list.getChildAt(list.getCount() - 1), list.getCount() - 1, 0);
        // Waits at most 100 × 50 ms, about 5 s, until the saved map gains H5Setting, which shows
        // the environment was applied.
        for (int i = 0; i < 100 && !SCConfig.with().getHostMap().containsKey("H5Setting"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // the PRO environment's hosts, its flow, and the alias the compat map adds for piebridge
        assertEquals("https://piebridge.example/", SCConfig.with().getHostMap().get("piebridge"));
        // upgrade takes the same value as piebridge.
        assertEquals("https://piebridge.example/", SCConfig.with().getHostMap().get("upgrade"));
        assertEquals("online", SCConfig.with().getHostMap().get("H5Setting"));
    }

    /**
     * Polls up to 100 times, 50 ms apart, for any dialog; returns the latest one, or null if none
     * showed in about 5 s.
     */
    static android.app.Dialog await() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowDialog.getLatestDialog();
    }
}
