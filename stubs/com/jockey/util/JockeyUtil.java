// Stand-in for the forked JockeyJS bridge (com.jockey, not served by any registry): only the members the project calls.
package com.jockey.util;

import android.util.Log;

public class JockeyUtil {
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) Log.d("Jockey", msg);
    }
}
