/*
 * Measures elapsed milliseconds with SystemClock.elapsedRealtime, which wall-clock changes do not
 * affect. A start point is captured at construction, and immutable Interval snapshots are produced
 * from it.
 */
package com.lanvitor.android.sdk.clocksync;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public final class MonotonicClock {

    public static final class Interval {

        public final long start;

        public final long stop;

        public long interval() {
            return stop - start;
        }

        public long start() {
            return start;
        }

        public long stop() {
            return stop;
        }

        private Interval(long start, long stop) {
            this.start = start;
            this.stop = stop;
        }
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     *
     * @see #now()
     */
    public static TimeUnit timeUnit() {
        return TimeUnit.MILLISECONDS;
    }

    /**
     * The start is taken before run and the stop after it. An exception from the Runnable
     * propagates, and then no Interval is returned.
     */
    public static Interval run(Runnable runnable) {
        MonotonicClock monotonicClock = new MonotonicClock();
        runnable.run();
        return monotonicClock.tillNow();
    }

    /**
     * The start value is in milliseconds.
     */
    public volatile long start;

    public MonotonicClock() {
        this.start = now();
    }

    /**
     *
     * @return {@link #now()} - {@link #start}
     */
    public long interval() {
        return now() - start;
    }

    /**
     * Returns the interval ending now and restarts from that same reading, so consecutive reset
     * calls give back-to-back intervals with no gap.
     */
    public Interval reset() {
        long s = start;
        start = now();
        return new Interval(s, start);
    }

    /**
     *
     * @return [{@link #start}, {@link #now()}]
     */
    public Interval tillNow() {
        return new Interval(start, now());
    }

}
