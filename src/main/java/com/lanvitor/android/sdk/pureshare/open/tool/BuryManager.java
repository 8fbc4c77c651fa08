package com.lanvitor.android.sdk.pureshare.open.tool;

import com.lanvitor.android.sdk.splash.util.MobStatUtils;

import java.util.Map;

/**
 * Share events go to the app's statistics.
 */
public class BuryManager {

    public static void bury(String key, Map<String, String> params) {
        MobStatUtils.addBury(key, params);
    }
}
