package com.lanvitor.android.router.core;

import android.content.Context;

/**
 * What {@link Router#parse(String)} produces: a routed call that is ready to run.
 */
public interface Callable<T> {
    T call(Context context) throws Exception;

    T call(Context context, Callback callback);
}
