/*
 * Keeps an offset learned from a ClockSyncServer so that currentTimeMillis can report server time
 * by adding the monotonic clock reading. startSyncTime runs a daemon thread that asks the server
 * until a round trip shorter than precisionMillis succeeds, stores the offset and the sync moment,
 * then notifies listeners. Until then, the time methods fall back to the device clock. A
 * process-wide instance is created lazily from the static settings.
 */
package com.lanvitor.android.sdk.clocksync;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncedClock {

    public static volatile SyncedClock DEFAULT = null;
    public static ClockSyncServer sDefaultClockSyncServer;
    public static int sPrecisionMillis = 300;
    public static int sRetryIntervalMillis = 10 * 1000;

    /**
     * Double-checked lazy creation that reads the static server, precision and retry settings only
     * at that moment. The constructor throws NullPointerException if sDefaultClockSyncServer is
     * still null.
     */
    public static SyncedClock getDefault() {
        if (DEFAULT == null) {
            synchronized (SyncedClock.class) {
                if (DEFAULT == null) {
                    return DEFAULT = new SyncedClock(sDefaultClockSyncServer,
                            sPrecisionMillis, sRetryIntervalMillis);
                }
            }
        }
        return DEFAULT;
    }

    /**
     * A different server discards the current default, so getDefault builds a new one. A sync
     * thread is started on every call, even when the server is unchanged.
     */
    public static void resetDefault(ClockSyncServer clockSyncServer) {
        if (sDefaultClockSyncServer != clockSyncServer) {
            synchronized (SyncedClock.class) {
                sDefaultClockSyncServer = clockSyncServer;
                DEFAULT = null;
            }
        }
        getDefault().startSyncTime();
    }

    public interface TimeSyncedListener {

        void onTimeSyncedSuccess(long timeStamp); // Called for every synced.
    }

    public final ClockSyncServer clockSyncServer;

    public final int precisionMillis; // Already adjusted.

    public final int retryIntervalMillis; // Already adjusted.

    public final List<TimeSyncedListener> list = new CopyOnWriteArrayList<>();

    public SyncedClock(ClockSyncServer clockSyncServer, int precisionMillis, int retryIntervalMillis) {
        if (clockSyncServer == null) {
            throw new NullPointerException("clockSyncServer");
        }
        this.clockSyncServer = clockSyncServer;
        // Clamped to at least 10 ms for precision and 5000 ms for the retry interval; for example,
        // a retry of 1000 becomes 5000.
        this.precisionMillis = Math.max(precisionMillis, 10);
        this.retryIntervalMillis = Math.max(retryIntervalMillis, 5000);
    }

    /**
     * Server time minus monotonic time at the sync point; zero means no sync has succeeded yet.
     */
    public volatile long syncedStartTime = 0L;

    public volatile long lastSyncMoment = 0L;

    public void addTimeSyncedListener(TimeSyncedListener timeSyncedListener) {
        if (timeSyncedListener == null) {
            throw new NullPointerException("timeSyncedListener");
        }
        list.add(timeSyncedListener);
    }

    public void removeTimeSyncedListener(TimeSyncedListener timeSyncedListener) {
        if (timeSyncedListener == null) {
            throw new NullPointerException("timeSyncedListener");
        }
        list.remove(timeSyncedListener);
    }

    public ClockSyncServer clockSyncServer() {
        return clockSyncServer;
    }

    public void startSyncTime() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    MonotonicClock monotonicClock = new MonotonicClock();
                    Long serverTime = clockSyncServer.currentTimeMillis();
                    MonotonicClock.Interval timeInterval = monotonicClock.tillNow();
                    // Server time is taken as read at the midpoint of the round trip. With start
                    // 1000, interval 200 and server time 5000, the offset is 5000 - 1100 = 3900.
                    if (serverTime != null && timeInterval.interval() < precisionMillis) {
                        syncedStartTime = serverTime -
                                (timeInterval.start() + timeInterval.interval() / 2);
                        lastSyncMoment = timeInterval.stop();
                        break;
                    }
                    // 重试.
                    try {
                        Thread.sleep(retryIntervalMillis);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait ends the thread without notifying
                        // listeners.
                        return;
                    }
                }
                // Listeners run on the sync thread and receive the monotonic moment of the sync,
                // not a wall-clock time. An exception from one listener is printed and does not
                // stop the others.
                for (TimeSyncedListener timeSyncedListener : new ArrayList<>(list)) {
                    try {
                        timeSyncedListener.onTimeSyncedSuccess(lastSyncMoment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     *
     * @return The current timestamp represent: 1970-01-01 00:00...
     */
    public long currentTimeMillis() {
        return isTimeSynced() ? syncedStartTime + MonotonicClock.now() : System.currentTimeMillis();
    }

    public boolean isTimeSynced() {
        return syncedStartTime > 0L;
    }

    // The difference between currentTimeMillis() and System.currentTimeMillis().
    public long millisDiffToServer() {
        return isTimeSynced() ? currentTimeMillis() - System.currentTimeMillis() : 0L;
    }

    /*
      Time since the last synchronization occurred.
     */
    public long millisSinceLastSyncTime() {
        // Before any sync, lastSyncMoment is zero, so this returns the monotonic time since boot.
        return MonotonicClock.now() - lastSyncMoment;
    }

}
