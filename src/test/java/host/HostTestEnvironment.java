package host;

import android.app.Application;
import android.app.Instrumentation;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;

import javax.inject.Named;

/**
 * Robolectric's environment with the part of the host it leaves out: the installed package's
 * native library folder (a device always has one; SoLoader, started by the app's init, reads it),
 * set before the App's onCreate.
 */
public class HostTestEnvironment extends AndroidTestEnvironment {

    public HostTestEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                               ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
    }

    @Override
    protected Instrumentation pickInstrumentation() {
        return new RoboMonitoringInstrumentation() {
            @Override
            public void callApplicationOnCreate(Application app) {
                app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
                super.callApplicationOnCreate(app);
            }
        };
    }
}
