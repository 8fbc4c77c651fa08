package com.lanvitor.android.sdk.dataupload.collect;

import android.content.Context;
import android.provider.Settings;

/**
 * Device information sent with the collected data.
 */
public final class InformationCollector {

    public static final InformationCollector INSTANCE = new InformationCollector();

    public static InformationCollector getInstance() {
        return INSTANCE;
    }

    /**
     * The ANDROID_ID of the device; null when the system has none.
     */
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
