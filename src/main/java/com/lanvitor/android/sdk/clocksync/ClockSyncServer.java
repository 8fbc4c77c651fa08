package com.lanvitor.android.sdk.clocksync;

/**
 * A source of the reference time that SyncedClock syncs against.
 */
public interface ClockSyncServer {

    /**
     * The server time in milliseconds, or null when it could not be had.
     */
    Long currentTimeMillis();
}
