package com.lanvitor.android.himekaidou;

/**
 * A running upload that can be stopped.
 */
public interface Cancellable {
    /** Returned when nothing was started. */
    Cancellable DO_NOTHING = new Cancellable() {
        @Override
        public void cancel() {
        }
    };

    void cancel();
}
