package com.lanvitor.android.sdk.cuckoo.trigger.shack;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to the accelerometer, keeps a sliding window of samples and tells listeners when shaking
 * starts and when it stops.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * In milliseconds, because it is compared with System.currentTimeMillis() differences; onShake
     * fires at most once per 3000 ms.
     */
    public static final int SHAKE_HOLD = 3000; //间隔三秒后才准备下次弹窗
    public final SampleQueue queue = new SampleQueue();
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Set<OnShakeListener> mOnShakeListenerList = new HashSet<>();
    public long lastShakeTs;
    public boolean hasShake=false;

    /**
     * Acceleration magnitude above which a sample counts as accelerating.
     */
    public static final int ACCELERATION_THRESHOLD = 16;
    private boolean isAccelerating(SensorEvent event) {
        final float ax = event.values[0];
        final float ay = event.values[1];
        final float az = event.values[2];

        // Instead of comparing magnitude to ACCELERATION_THRESHOLD,
        // compare their squares. This is equivalent and doesn't need
        // sqrt.
        final double magnitudeSquared = ax * ax + ay * ay + az * az;
        // The threshold is 16*16 = 256. For example, (10, 10, 8) gives 100 + 100 + 64 = 264 > 256,
        // so that sample counts as accelerating.
        return magnitudeSquared > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean accelerating = isAccelerating(event);
        // Sensor timestamps are in nanoseconds, the unit the SampleQueue windows use. The hold
        // check below uses wall-clock milliseconds instead.
        long timestamp = event.timestamp;
        queue.add(timestamp, accelerating);
        long now=System.currentTimeMillis();
        // lastShakeTs starts at 0, so the first shake always passes the hold check.
        if(queue.isShaking()&&(now-lastShakeTs)>SHAKE_HOLD) {
            for (OnShakeListener listener : mOnShakeListenerList) {
                listener.onShake();
            }
            lastShakeTs=now;
            hasShake=true;
        }
        // A stop is reported only after a shake. Clearing the queue makes the next decision wait
        // for a fresh window of at least MIN_WINDOW_SIZE.
        if(hasShake&&queue.isStop()){
            hasShake=false;
            queue.clear();
            for (OnShakeListener listener : mOnShakeListenerList) {
                listener.onShakeStop();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Nothing to do.
    }

    public void registerShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListenerList.add(onShakeListener);
    }

    /**
     * Starts listening for shakes on devices with appropriate hardware.
     *
     * @return True if the device supports shake detection.
     */
    public boolean start(Context context) {
        // A second start call keeps the existing single registration.
        if (accelerometer != null) {
            return true;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // SENSOR_DELAY_FASTEST delivers events as fast as the hardware allows, so each 400 ms
            // window holds many samples.
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
        return accelerometer != null;
    }

    /**
     * Stops listening.
     */
    public void stop() {
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
            accelerometer = null;
        }
        // stop also drops every listener, so they must be registered again after a later start.
        if (mOnShakeListenerList != null) {
            mOnShakeListenerList.clear();
        }
    }

    /**
     * Returns how many listeners are left after the removal.
     */
    public int unRegisterShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListenerList.remove(onShakeListener);
        return mOnShakeListenerList.size();
    }

    public static class Sample {
        /** Time sample was taken. */
        public long timestamp;

        /** If acceleration > ACCELERATION_THRESHOLD. */
        public boolean accelerating;

        /** Next sample in the queue or pool. */
        public Sample next;

        @Override
        public String toString() {
            // Prints next as well, so printing one sample prints the whole chain after it.
            return "Sample{" +
                    "timestamp=" + timestamp +
                    ", accelerating=" + accelerating +
                    ", next=" + next +
                    '}';
        }
    }

    /** Queue of samples. Keeps running counts. */
    public static class SampleQueue {

        /** Window size in ns. */
        public static final long MAX_WINDOW_SIZE = 400 * 1000 * 1000; // 400ms
        /**
         * 200 ms. Neither isShaking nor isStop answers true until the samples span at least this
         * long.
         */
        public static final long MIN_WINDOW_SIZE = MAX_WINDOW_SIZE >> 1; // 200ms

        /**
         * Ensure the queue size never falls below this size, even if the device
         * fails to deliver this many events during the time window.
         */
        public static final int MIN_QUEUE_SIZE = 4;

        public final SamplePool pool = new SamplePool();

        public Sample oldest;
        public Sample newest;
        public int sampleCount;
        public int acceleratingCount;

        /**
         * Adds a sample.
         *
         * @param timestamp    in nanoseconds of sample
         * @param accelerating true if > {@link ShakeDetector#ACCELERATION_THRESHOLD}.
         */
        public void add(long timestamp, boolean accelerating) {
            // Purge samples that proceed window.
            purge(timestamp - MAX_WINDOW_SIZE);

            // Add the sample to the queue.
            Sample added = pool.acquire();
            added.timestamp = timestamp;
            added.accelerating = accelerating;
            // Pooled samples keep their old link, so next must be reset before the sample becomes
            // the tail.
            added.next = null;
            if (newest != null) {
                newest.next = added;
            }
            newest = added;
            if (oldest == null) {
                oldest = added;
            }

            // Update running counts.
            sampleCount++;
            if (accelerating) {
                acceleratingCount++;
            }
        }

        /**
         * Snapshot of the queue from oldest to newest.
         */
        public List<Sample> asList(){
            List<Sample> samples=new ArrayList<>();
            Sample sample=oldest;
            while (sample!=null){
                samples.add(sample);
                sample=sample.next;
            }
            return samples;
        }

        /** Clears all samples. */
        public void clear() {
            while (oldest != null) {
                Sample removed = oldest;
                oldest = removed.next;
                pool.release(removed);
            }
            newest = null;
            sampleCount = 0;
            acceleratingCount = 0;
        }

        /**
         * Purges samples with timestamps older than cutoff.
         */
        public void purge(long cutoff) {
            // Purging stops once fewer than MIN_QUEUE_SIZE (4) samples remain, even if those are
            // older than the cutoff. Only samples strictly older than the cutoff are removed.
            while (sampleCount >= MIN_QUEUE_SIZE
                    && oldest != null && cutoff - oldest.timestamp > 0) {
                Sample removed = oldest;
                if (removed.accelerating) {
                    acceleratingCount--;
                }
                sampleCount--;

                // If the queue empties, newest must also be reset so add starts a new chain.
                oldest = removed.next;
                if (oldest == null) {
                    newest = null;
                }
                pool.release(removed);
            }
        }

        /**
         * 正在震动中...
         */
        public boolean isShaking() {
            // The threshold rounds down. With 10 samples it is 5 + 2 = 7, so 7 of 10 accelerating
            // samples count as shaking.
            return newest != null && oldest != null
                    && (newest.timestamp - oldest.timestamp) >= MIN_WINDOW_SIZE
                    && acceleratingCount >= (sampleCount >> 1)+(sampleCount >>2); // >= 3/4 old sample is huge change
        }

        /**
         * 停止震动
         */
        public boolean isStop() {
            // With 10 samples, 10 >> 2 = 2, so at most 2 accelerating samples count as stopped.
            return newest != null && oldest != null
                    && (newest.timestamp - oldest.timestamp) >= MIN_WINDOW_SIZE
                    && acceleratingCount <= (sampleCount >> 2); // at most 1/4 of samples accelerating
        }
    }

    /** Pools samples. Avoids garbage collection. */
    public static class SamplePool {
        public Sample head;

        /** Acquires a sample from the pool. */
        public Sample acquire() {
            Sample acquired = head;
            if (acquired == null) {
                acquired = new Sample();
            } else {
                // Remove instance from pool.
                head = acquired.next;
            }
            return acquired;
        }

        /** Returns a sample to the pool. */
        public void release(Sample sample) {
            // release overwrites next, so callers read next before releasing; clear and purge both
            // do this.
            sample.next = head;
            head = sample;
        }
    }
}
