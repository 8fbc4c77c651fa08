/*
 * Checks that a release-build setup yields a host map merged from the shipped asset files, with
 * the product file's entries overriding the default file's.
 */
package com.lanvitor.android.sdk.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class SCConfigTest {

    @Test
    public void releaseHostMapMergesTheShippedAssets() {
        // The adapter fixes the build type and app type, which decide the host map that setup
        // loads.
        SCConfig.setup(RuntimeEnvironment.getApplication(), new SCConfig.ConfigAdapter() {
            @Override
            public SCConfig.BuildType getBuildType() {
                return SCConfig.BuildType.RELEASE;
            }

            @Override
            public SCConfig.AppType getAppType() {
                return SCConfig.AppType.DFC;
            }
        });
        // Read right after setup, so the merged map is ready as soon as setup returns.
        Map<String, String> hosts = SCConfig.with().getHostMap();
        // productHosts.json wins over defaultProductHosts.json
        assertEquals("https://matador.example/", hosts.get("matador"));
        assertEquals("https://piebridge.example/", hosts.get("piebridge"));
        assertEquals("https://file.example/", hosts.get("file"));
    }
}
