// Stand-in for the relocated ANR-WatchDog library (com.lanvitor.android.anrwatchdog, not served): a thread that posts a tick to the main thread and reports an ANR when it is not run within the timeout.
package com.lanvitor.android.anrwatchdog;

import android.os.Handler;
import android.os.Looper;

public class ANRWatchDog extends Thread {

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final int timeoutInterval;
    private ANRListener anrListener;
    private volatile boolean tick;

    public ANRWatchDog(int timeoutInterval) {
        super("|ANR-WatchDog|");
        this.timeoutInterval = timeoutInterval;
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        anrListener = listener;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            tick = true;
            uiHandler.post(() -> tick = false);
            try {
                Thread.sleep(timeoutInterval);
            } catch (InterruptedException e) {
                return;
            }
            if (tick && anrListener != null) {
                anrListener.onAppNotResponding(ANRError.NewMainOnly(timeoutInterval));
            }
        }
    }
}
