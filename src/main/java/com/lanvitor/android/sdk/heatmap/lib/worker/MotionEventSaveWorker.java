/*
 * A named background thread with a looper that runs the save handler, with a static slot the
 * service fills so other code can reach the current instance.
 */
package com.lanvitor.android.sdk.heatmap.lib.worker;

import android.os.HandlerThread;

@SuppressWarnings("WeakerAccess")
public class MotionEventSaveWorker extends HandlerThread {

    public static MotionEventSaveWorker INSTANCE;

    public MotionEventSaveWorker(String name) {
        super(name);
    }

    public MotionEventSaveWorker(String name, int priority) {
        super(name, priority);
    }

    public static MotionEventSaveWorker getINSTANCE() {
        return INSTANCE;
    }

    public static void setINSTANCE(MotionEventSaveWorker INSTANCE) {
        MotionEventSaveWorker.INSTANCE = INSTANCE;
    }
}
