package com.bugtags.library;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Bugtags client (not served by any registry; its service can't be had here):
 * start takes the app key and the invocation event and reports that the service is absent.
 */
public final class Bugtags {

    public static void start(String appKey, Application application, int invocationEvent) {
        Log.i("Bugtags", "stand-in: no Bugtags service here (app key " + appKey + ", event " + invocationEvent + ")");
    }
}
