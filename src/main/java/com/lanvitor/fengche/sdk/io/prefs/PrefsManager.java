/*
 * Holds one process-wide registry of preference factories keyed by each factory's name. Factories
 * are added first; initial stores the application context and asks each factory to build its
 * store, and nameOfPrefs later passes that stored context to the factory registered under the
 * given name.
 */
package com.lanvitor.fengche.sdk.io.prefs;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.collection.ArrayMap;

import java.util.Map;

public class PrefsManager implements IPrefsManager {

    @SuppressLint("StaticFieldLeak")
    public final static PrefsManager INSTANCE = new PrefsManager();
    public Map<String, IPrefsFactory> factories = new ArrayMap<>();
    public Context appContext;

    public static PrefsManager getINSTANCE() {
        return INSTANCE;
    }

    @Override
    public void initial(Context context) {
        this.appContext = context.getApplicationContext();
        // Only factories already added are built here; a factory added later builds on its first
        // nameOfPrefs lookup.
        for (String key : factories.keySet()) {
            factories.get(key)
                    .createFCPrefs(appContext);
        }
    }

    @Override
    public IPrefsManager addPrefsFactory(IPrefsFactory factory) {
        factories.put(factory.nameOfPrefs(), factory);
        return this;
    }

    @Override
    public Prefs nameOfPrefs(String prefName) {
        return factories.get(prefName)
                .createFCPrefs(appContext);
    }
}
