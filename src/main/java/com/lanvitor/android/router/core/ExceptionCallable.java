/*
 * Carries a stored failure as a Callable. call(Context) rethrows the exception unchanged, while
 * the callback variant wraps it in a RuntimeException because that signature declares no checked
 * exception.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

@SuppressWarnings("WeakerAccess")
public final class ExceptionCallable implements Callable<Void> {

    public final Exception cause;
    public final String message;

    public final Exception getCause() {
        return cause;
    }

    public final String getMessage() {
        return message;
    }

    public ExceptionCallable(Exception cause) {
        // The message defaults to the cause's own message, which may be null.
        this(cause, cause.getMessage());
    }

    public ExceptionCallable(Exception cause, String message) {
        this.cause = cause;
        this.message = message;
    }

    @Override
    public Void call(Context context) throws Exception {
        throw cause;
    }

    @Override
    public Void call(Context context, Callback callback) {
        throw new RuntimeException(cause);
    }
}
