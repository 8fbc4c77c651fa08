package com.lanvitor.android.router.core;

/**
 * Sees the route intents before they are resolved; {@link Chain#proceed} hands them on.
 */
public interface ParseInterceptor {

    Callable<?> intercept(Chain chain);

    interface Chain {
        RouteIntent[] routeIntents();

        Callable<?> proceed(RouteIntent[] routeIntents);
    }
}
