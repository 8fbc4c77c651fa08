/*
 * Gives named, fixed-size thread pools as enum constants, plus one main-thread Handler shared for
 * delays and error reporting. Every task goes through RunnableTask, which rejects null and
 * rethrows any failure on the main thread. A pool created with reverseQueue runs its newest
 * waiting task first by using a deque that inserts at the head.
 */
package com.lanvitor.android.sdk.splash.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum ThreadPoolUtil {

    /**
     * Two worker threads named "IO Task", taking queued tasks in FIFO order.
     */
    IO(2, "IO Task", false),

    ;

    public final ThreadPoolExecutor mExecutor;

    /**
     * Bound to the main looper; used to wait out delays and to raise task failures on the main
     * thread.
     */
    public final static Handler HANDLER = new Handler(Looper.getMainLooper());

    ThreadPoolUtil(int size, final String name, boolean reverseQueue) {
        // With reverseQueue true, waiting tasks are taken in last-in-first-out order.
        BlockingQueue<Runnable> queue = (reverseQueue ? new LinkedBlockingStack<Runnable>() : new LinkedBlockingQueue<Runnable>());
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never runs more
        // than size threads and extra tasks wait in the queue.
        mExecutor = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, name);
            }
        });
        // Even core threads stop after 30 seconds idle, so an unused pool holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }


    public ExecutorService getExecutorService() {
        return mExecutor;
    }

    /**
     * 执行
     */
    public final Future<?> execute(Runnable runnable) {
        // A failing task does not stay silent in the returned Future, because RunnableTask catches
        // the failure and rethrows it on the main thread.
        return mExecutor.submit(new RunnableTask(runnable));
    }

    /**
     * 延迟执行
     */
    public final void executeDelayed(final Runnable runnable, long delay) {
        // The delay runs on the main looper; only after it expires is the task queued, so the
        // actual start can be later if the pool is busy.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExecutor.submit(new RunnableTask(runnable));
            }
        }, delay);
    }

    public static final class RunnableTask implements Runnable {

        public final Runnable mRunnable;

        private RunnableTask(Runnable runnable) {
            // A null runnable fails here in the thread that wraps it: the caller for execute, the
            // main thread once the delay expires for executeDelayed.
            if (runnable == null) {
                throw new IllegalArgumentException("runnable is null!");
            }
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();

            } catch (final Throwable throwable) {
                // Rethrowing inside a main-thread post makes the failure surface as an uncaught
                // exception on the main thread, not in the worker.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException("Thread throws exception!!!", throwable);
                    }
                });
            }
        }

    }

    /**
     * Every insertion goes to the head while the executor takes from the head, so the newest task
     * runs first.
     */
    public static final class LinkedBlockingStack<T> extends LinkedBlockingDeque<T> {

        private LinkedBlockingStack() {
            super();
        }

        @Override
        public boolean add(T t) {
            super.addFirst(t);
            return true;
        }

        @Override
        public boolean offer(T t) {
            return super.offerFirst(t);
        }

        @Override
        public void put(T t) throws InterruptedException {
            super.putFirst(t);
        }

        @Override
        public boolean offer(T t, long timeout, @NonNull TimeUnit unit) throws InterruptedException {
            return super.offerFirst(t, timeout, unit);
        }

    }

}
