/*
 * Registers Prefs factories by name, builds their stores, and looks up stores by name.
 */
package com.lanvitor.fengche.sdk.io.prefs;

import android.content.Context;

public interface IPrefsManager {
    void initial(Context context);
    
    IPrefsManager addPrefsFactory(final IPrefsFactory factory);

    Prefs nameOfPrefs(String name);
}
