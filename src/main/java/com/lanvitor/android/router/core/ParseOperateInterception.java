/*
 * intercept reads the intents from the chain and never calls proceed, so the chain ends here. One
 * intent returns its callable directly; several intents are resolved in order into a
 * MultiCallable. A missing module or method, or a parameter parse error, is reported through
 * Router and becomes an ExceptionCallable in that slot, so the other intents still resolve.
 */
package com.lanvitor.android.router.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The last interceptor of every chain: resolves each route intent to its module and method,
 * parses the parameters and builds the callable. A failure is reported to the exception monitor
 * and becomes an {@link ExceptionCallable}.
 */
final class ParseOperateInterception implements ParseInterceptor {

    @Override
    public Callable<?> intercept(Chain chain) {
        RouteIntent[] routeIntents = chain.routeIntents();
        // A single intent skips the MultiCallable wrapper; a zero-length array goes through the
        // loop and yields an empty MultiCallable.
        if (routeIntents.length == 1) {
            return resolve(routeIntents, 0);
        }
        List<Callable<?>> callables = new ArrayList<>(routeIntents.length);
        for (int i = 0; i < routeIntents.length; i++) {
            callables.add(resolve(routeIntents, i));
        }
        return new MultiCallable(callables);
    }

    private static Callable<?> resolve(RouteIntent[] routeIntents, int index) {
        RouteIntent routeIntent = routeIntents[index];
        MethodInfo methodInfo;
        // Exceptions thrown by RouteModules.get or module.method themselves are caught and
        // reported the same way as a null result.
        try {
            BaseModule module = RouteModules.get(routeIntent.getModuleName());
            if (module == null) {
                throw new IllegalArgumentException("no module: " + routeIntent.getModuleName());
            }
            methodInfo = module.method(routeIntent.getMethodName());
            if (methodInfo == null) {
                throw new IllegalArgumentException("no method: " + routeIntent.getMethodName()
                        + " in module: " + routeIntent.getModuleName());
            }
        } catch (Exception e) {
            // The whole intent list and the failing index are passed, not just the failing intent.
            Router.notifyParseRouteIntentException(e, Arrays.asList(routeIntents), index);
            return new ExceptionCallable(e);
        }
        Map<String, Object> params;
        // Raw params are text parsed against the method's info by the router's ParamParser;
        // otherwise the given map is copied, so later changes to the intent's map do not reach the
        // callable.
        if (routeIntent.isRawParams()) {
            try {
                params = Router.getParamParser().parse(methodInfo, routeIntent.getRawParams());
            } catch (Exception e) {
                Router.notifyParseParamException(e, routeIntent.getRawParams(), methodInfo);
                return new ExceptionCallable(e);
            }
        } else {
            params = new HashMap<>(routeIntent.getParams());
        }
        // Methods described by ActivityMethodInfo get an ActivityCallable, and every other method
        // gets a MethodCallable.
        if (methodInfo instanceof ActivityMethodInfo) {
            return new ActivityCallable((ActivityMethodInfo) methodInfo, params);
        }
        return new MethodCallable<>(methodInfo, params);
    }
}
