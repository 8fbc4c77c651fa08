/*
 * Runs queued upload jobs on one daemon thread. running is set before a job starts and cleared by
 * that job's notifyFinish, and lock guards both the flag and the wake-ups.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 依次执行日志归档上传任务：一个任务调用 notifyFinish 之后才开始下一个。
 */
public class UploadLogThread extends Thread {

    public final ConcurrentLinkedQueue<AbstractCallBackRunnable> queue;
    public final Object lock = new Object();
    public boolean running;

    public UploadLogThread(ConcurrentLinkedQueue<AbstractCallBackRunnable> queue) {
        super("Cuckoo UploadLog");
        this.queue = queue;
        setDaemon(true);
    }

    /**
     * 有新任务入队时调用
     */
    public void notifyRun() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (lock) {
                // Waits in a loop to cope with spurious wakeups; a job that never calls
                // notifyFinish holds back every later job.
                while (running || queue.isEmpty()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                running = true;
            }
            // Runs outside the lock, so notifyFinish can take the lock from this thread or any
            // other.
            queue.poll().run();
        }
    }

    public abstract class AbstractCallBackRunnable implements Runnable {
        /**
         * 任务（可能在别的线程）结束时调用
         */
        public void notifyFinish() {
            synchronized (lock) {
                running = false;
                lock.notifyAll();
            }
        }
    }
}
