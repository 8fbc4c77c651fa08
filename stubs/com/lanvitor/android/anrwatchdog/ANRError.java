// Stand-in for the relocated ANR-WatchDog library (com.lanvitor.android.anrwatchdog, not served): the error that carries the blocked main thread's stack.
package com.lanvitor.android.anrwatchdog;

import android.os.Looper;

public class ANRError extends Error {

    private ANRError(String message, StackTraceElement[] stackTrace) {
        super(message);
        setStackTrace(stackTrace);
    }

    public static ANRError NewMainOnly(long duration) {
        Thread main = Looper.getMainLooper().getThread();
        return new ANRError("Application Not Responding for at least " + duration + " ms", main.getStackTrace());
    }
}
