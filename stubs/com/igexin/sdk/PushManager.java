// Stand-in for the Getui client's PushManager (not served): only getClientid, asked by the push test screen.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** No Getui channel is set up in this app, so there is no client id (as the real one before init). */
    public String getClientid(Context context) {
        return null;
    }
}
