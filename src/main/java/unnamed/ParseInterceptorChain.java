/*
 * Each proceed call wraps the given intents in a new chain one index higher and passes it to the
 * interceptor at the current index. This way an interceptor can replace the intents seen by the
 * ones after it.
 */
package unnamed;

import com.lanvitor.android.router.core.Callable;
import com.lanvitor.android.router.core.ParseInterceptor;
import com.lanvitor.android.router.core.RouteIntent;

import java.util.List;

/**
 * Hands the route intents to the interceptor at index; proceed moves on to the next one.
 */
public final class ParseInterceptorChain implements ParseInterceptor.Chain {
    public final int index;
    public final List<ParseInterceptor> interceptors;
    public final RouteIntent[] routeIntents;

    public ParseInterceptorChain(int index, List<ParseInterceptor> interceptors, RouteIntent[] routeIntents) {
        this.index = index;
        this.interceptors = interceptors;
        this.routeIntents = routeIntents;
    }

    @Override
    public RouteIntent[] routeIntents() {
        return routeIntents;
    }

    @Override
    public Callable<?> proceed(RouteIntent[] routeIntents) {
        // For example, with two interceptors the chain at index 2 has none left and throws
        // AssertionError. So the last interceptor has to return without calling proceed.
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptor left");
        }
        return interceptors.get(index).intercept(new ParseInterceptorChain(index + 1, interceptors, routeIntents));
    }
}
