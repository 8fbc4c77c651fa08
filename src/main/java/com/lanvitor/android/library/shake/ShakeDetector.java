package com.lanvitor.android.library.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Detects shakes from the accelerometer and notifies registered listeners when a shake starts and stops.
 */
public class ShakeDetector implements SensorEventListener {

    public final SampleWindow window = new SampleWindow();
    public Set<OnShakeListener> listeners;
    public SensorManager sensorManager;
    public Sensor sensor;
    public long lastShakeTime;
    public boolean shaking = false;


    public ShakeDetector() {
        listeners = new HashSet<>();
    }

    public void registerShakeListener(OnShakeListener listener) {
        listeners.add(listener);
    }

    public final boolean isAccelerating(SensorEvent event) {
        final float ax = event.values[0];
        final float ay = event.values[1];
        final float az = event.values[2];
        // Compare the squared magnitude instead of the magnitude itself,
        // which avoids the (expensive) Math.sqrt().
        final double magnitudeSquared = ax * ax + ay * ay + az * az;
        // 256 is 16 squared, so this is true only when the total acceleration exceeds 16 m/s².
        // Gravity alone is about 9.8, so a device lying still never counts as accelerating.
        return magnitudeSquared > 256.0;
    }

    public boolean start(Context context) {
        // Calling start again while registered returns true without registering a second time.
        if (sensor != null) {
            return true;
        }

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return sensor != null;
    }

    /**
     * Listeners are cleared as well, so they must be registered again after the next start().
     */
    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Returns how many listeners remain, so the caller can tell when none are left.
     */
    public int unRegisterShakeListener(OnShakeListener listener) {
        listeners.remove(listener);
        return listeners.size();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean accelerating = isAccelerating(event);
        long timestamp = event.timestamp;
        window.addSample(timestamp, accelerating);

        // Wall-clock milliseconds, used only for the 3000 ms gap between onShake calls. The window
        // itself works on the event timestamps, which are in nanoseconds.
        final long nowMs = System.currentTimeMillis();

        // lastShakeTime starts at 0, so the first shake always fires. Later shakes within 3 s of
        // the last notification are ignored.
        if (window.isShaking() && nowMs - lastShakeTime > 3000) {
            for (OnShakeListener listener : listeners) {
                listener.onShake();
            }
            lastShakeTime = nowMs;
            shaking = true;
        }
        // Clearing the window here means onShakeStop fires once per shake episode. The next stop
        // needs a fresh shake, and a 200 ms span of fresh samples.
        if (shaking && window.isStill()) {
            shaking = false;
            window.reset();
            for (OnShakeListener listener : listeners) {
                listener.onShakeStop();
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public static class Sample {
        /**
         * Time sample was taken in nanoseconds
         */
        public long timestamp;

        /**
         * If the acceleration was above the threshold
         */
        public boolean accelerating;

        /**
         * Next sample in the queue or pool
         */
        public Sample next;

        @Override
        public String toString() {
            return "Sample{" +
                    "timestamp=" + timestamp +
                    ", accelerating=" + accelerating +
                    ", next=" + next +
                    '}';
        }
    }

    public static class SamplePool {
        public Sample head;

        /**
         * A reused sample keeps its old fields, including next. Callers must overwrite them, as
         * addSample does.
         */
        public Sample obtain() {
            Sample sample;
            if (head == null) {
                sample = new Sample();
            } else {
                // Remove the first sample from the pool and return it
                sample = head;
                head = head.next;
            }
            return sample;
        }

        public void recycle(Sample sample) {
            // Add the sample to the top of the pool
            sample.next = head;
            head = sample;
        }
    }

    /**
     * A FIFO linked list of samples from oldest to newest, covering at most about 400 ms, with
     * running counts kept in step on every add and evict.
     */
    public static class SampleWindow {
        /**
         * Acceleration minimum time duration
         */
        private static final long MIN_WINDOW_SIZE = 200_000_000; // 200 ms

        /**
         * Acceleration maximum time duration
         */
        private static final long MAX_WINDOW_SIZE = 400_000_000; // 400 ms

        /**
         * Sample pool to minimize allocations
         */
        public final SamplePool pool = new SamplePool();

        /**
         * Oldest sample in the window
         */
        public Sample oldest;

        /**
         * Most recent sample in the window
         */
        public Sample newest;

        /**
         * Number of samples in the window
         */
        public int sampleCount;

        /**
         * Number of samples in the window that have acceleration above the threshold
         */
        public int accelerationCount;

        /**
         * Expire old entries, insert the new one, and update the relevant statistics
         *
         * @param timestamp    Time of sample, in nanoseconds
         * @param accelerating If the current acceleration is above the threshold
         */
        public void addSample(long timestamp, boolean accelerating) {
            // Purge samples that proceed window
            evictOlderThan(timestamp - MAX_WINDOW_SIZE);

            // Add the sample to the window
            Sample added = pool.obtain();
            added.timestamp = timestamp;
            added.accelerating = accelerating;
            added.next = null;
            // Samples are appended at the tail, so the list stays ordered by timestamp.
            if (newest != null) {
                newest.next = added;
            }
            newest = added;
            if (oldest == null) {
                oldest = added;
            }

            // Adjust running counts
            sampleCount++;
            if (accelerating) {
                accelerationCount++;
            }
        }

        /**
         * Clears all samples in this window
         */
        public void reset() {
            while (oldest != null) {
                Sample next = oldest.next;
                pool.recycle(oldest);
                oldest = next;
            }
            newest = null;
            sampleCount = 0;
            accelerationCount = 0;
        }

        /**
         * Returns true if the variance in the data qualifies as shaking
         */
        public boolean isShaking() {
            // Shaking needs a span of at least 200 ms and at least three quarters of the samples
            // accelerating, with the quarters rounded down. With 10 samples: 5 + 2 = 7
            // accelerating samples.
            return newest != null
                    && oldest != null
                    && newest.timestamp - oldest.timestamp >= MIN_WINDOW_SIZE
                    && accelerationCount >= (sampleCount >> 1) + (sampleCount >> 2);
        }

        /**
         * Returns true if these samples qualify as not shaking
         */
        public boolean isStill() {
            // With 10 samples, at most 10 >> 2 = 2 may be accelerating.
            return newest != null
                    && oldest != null
                    && newest.timestamp - oldest.timestamp >= MIN_WINDOW_SIZE
                    && accelerationCount <= sampleCount >> 2; // <= 25% samples are accelerating
        }

        /**
         * Removes all samples from this window that are less recent than {@code startTime}
         */
        public void evictOlderThan(long startTime) {
            // At least 4 samples are always kept, even if they are older than the window. The
            // subtraction form compares nanosecond timestamps without overflow trouble.
            while (sampleCount >= 4 && oldest != null && startTime - oldest.timestamp > 0) {
                Sample expired = oldest;
                if (expired.accelerating) {
                    accelerationCount--;
                }
                sampleCount--;

                oldest = expired.next;
                if (oldest == null) {
                    newest = null;
                }

                pool.recycle(expired);
            }
        }
    }
}
