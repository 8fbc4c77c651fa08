/*
 * A named looper thread that runs the send loop; its static slot is replaced by the service and
 * quit by EventHandler when requests are refused.
 */
package com.lanvitor.android.sdk.heatmap.lib.worker;

import android.os.HandlerThread;

@SuppressWarnings("WeakerAccess")
public class MotionEventSendWorker extends HandlerThread {

    public static MotionEventSendWorker INSTANCE;

    public MotionEventSendWorker(String name) {
        super(name);
    }

    public static MotionEventSendWorker getINSTANCE() {
        return INSTANCE;
    }

    public static void setINSTANCE(MotionEventSendWorker INSTANCE) {
        MotionEventSendWorker.INSTANCE = INSTANCE;
    }
}
