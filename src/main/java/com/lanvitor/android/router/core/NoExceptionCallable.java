package com.lanvitor.android.router.core;

import android.content.Context;

/**
 * A {@link Callable} whose call throws no checked exception.
 */
public interface NoExceptionCallable<T> extends Callable<T> {
    @Override
    T call(Context context);

    @Override
    T call(Context context, Callback callback);
}
