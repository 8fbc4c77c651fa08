/*
 * Builds one named Prefs store; its name becomes the manager registration key.
 */
package com.lanvitor.fengche.sdk.io.prefs;

import android.content.Context;

public interface IPrefsFactory {
    Prefs createFCPrefs(Context context);

    String nameOfPrefs();

    int privacyOfPrefs();
}
