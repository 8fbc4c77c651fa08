/*
 * Sets up two named preference stores through the shared PrefsManager and keeps each built Prefs
 * in a static field. init registers one factory named after the app package and one named
 * "firstLaunchConfig", then calls initial so each factory builds its store. Each factory builds
 * its store only while its field is null and otherwise returns the field, so later lookups through
 * the manager reuse the first store.
 */
package com.lanvitor.fengche.sdk.io.prefs;

import android.content.Context;

public class FcPrefsWrapper {
    /**
     * Set by the "firstLaunchConfig" factory the first time it builds; null before then.
     */
    public static Prefs firstLaunchPrefs;
    /**
     * Set by the package-named factory the first time it builds, so it stays null until init has
     * run.
     */
    public static Prefs defaultPrefs;

    public static Prefs getFirstLaunchPrefs() {
        return firstLaunchPrefs;
    }

    /**
     * Returns the value it just stored.
     */
    public static Prefs setFirstLaunchPrefs(Prefs value) {
        firstLaunchPrefs = value;

        return firstLaunchPrefs;
    }

    public static Prefs getDefaultPrefs() {
        return defaultPrefs;
    }

    public static Prefs setDefaultPrefs(Prefs value) {
        defaultPrefs = value;
        return defaultPrefs;
    }

    /**
     * The manager keys factories by nameOfPrefs, so a factory with a name already in use replaces
     * the earlier one.
     */
    public static IPrefsManager addPrefsFactory(IPrefsFactory factory) {
        return PrefsManager.getINSTANCE().addPrefsFactory(factory);
    }

    /**
     * 默认的SharedPreference存储工具
     *
     * @return Prefs
     */
    public static Prefs getDefaultPrefsInstance() {
        // Reads the field directly instead of going through the manager, so this gives null until
        // init has built the default store.
        return defaultPrefs;
    }

    /**
     * Goes through the manager, so the factory init registered under this name returns its cached
     * store or builds one.
     */
    public static Prefs getFirstLaunchValuePrefsInstance() {
        return PrefsManager.getINSTANCE()
                .nameOfPrefs("firstLaunchConfig");
    }

    /**
     * Both factories are added before initial because initial only builds stores for factories
     * already in the map.
     */
    public static void init(final Context appContext) {
        PrefsManager.getINSTANCE()
                .addPrefsFactory(new IPrefsFactory() {
                    @Override
                    public Prefs createFCPrefs(Context context) {
                        // Returning the cached store keeps one Prefs per name however often the
                        // manager asks.
                        if (getDefaultPrefs() != null) {
                            return getDefaultPrefs();
                        }

                        // The builder is given the appContext captured from init, not the context
                        // argument passed to this method.
                        setDefaultPrefs(new Prefs.Builder()
                                .setContext(appContext)
                                .setPrefsName(nameOfPrefs())
                                .setMode(privacyOfPrefs())
                                .setUseDefaultSharedPreference(true)
                                .build());

                        return getDefaultPrefs();
                    }

                    @Override
                    public String nameOfPrefs() {
                        // This name is also this factory's key in the manager.
                        return appContext.getPackageName();
                    }

                    @Override
                    public int privacyOfPrefs() {
                        return Context.MODE_PRIVATE;
                    }
                })
                .addPrefsFactory(new IPrefsFactory() {

                    @Override
                    public Prefs createFCPrefs(Context context) {
                        if (getFirstLaunchPrefs() != null) {
                            return getFirstLaunchPrefs();
                        }
                        // Built like the default store except that the default-shared-preference
                        // flag is false.
                        setFirstLaunchPrefs(new Prefs.Builder()
                                .setContext(appContext)
                                .setPrefsName(nameOfPrefs())
                                .setMode(privacyOfPrefs())
                                .setUseDefaultSharedPreference(false)
                                .build());
                        return getFirstLaunchPrefs();
                    }

                    @Override
                    public String nameOfPrefs() {
                        // Must equal the literal that getFirstLaunchValuePrefsInstance looks up,
                        // or that lookup finds no factory.
                        return "firstLaunchConfig";
                    }

                    @Override
                    public int privacyOfPrefs() {
                        return Context.MODE_PRIVATE;
                    }
                })
                .initial(appContext);
    }
}
