/*
 * Builds routed method calls from a uri, from a module and method name, or from a RouteIntent,
 * each backed by a MethodCallable from Router.parseOrThrow. put checks each value against the
 * method's declared ParamInfo and converts mismatches through the router's param parser. The
 * request code is read once at construction and written back into the params before each call, and
 * callbacks are registered under it first.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ParamUtils;

@SuppressWarnings("WeakerAccess")
public final class IntellijCall {

    /**
     * get IntellijCall objects from a uri, one per routed method
     */
    @NonNull
    public static IntellijCall[] create(String uri) {
        NoExceptionCallable callable = Router.parseOrThrow(uri);
        if (callable instanceof MethodCallable) {
            MethodCallable methodCallable = (MethodCallable) callable;
            return new IntellijCall[]{new IntellijCall(methodCallable)};
        } else if (callable instanceof MultiCallable) {
            MultiCallable multiCallable = (MultiCallable) callable;
            // Entries of a MultiCallable that are not MethodCallable become null slots, so callers
            // must skip nulls even though the array is marked @NonNull.
            IntellijCall[] callArr = new IntellijCall[multiCallable.size()];
            for (int i = 0; i < multiCallable.size(); i++) {
                Callable c = multiCallable.getCallable(i);
                callArr[i] = (c instanceof MethodCallable) ?
                        new IntellijCall((MethodCallable) c) :
                        null;
            }
            return callArr;
        } else
            throw new UnsupportedOperationException("should never happen");

    }

    /**
     * get a IntellijCall object of the specific {@code moduleName} and {@code methodName}
     */
    @NonNull
    public static IntellijCall create(String moduleName, String methodName) {
        return new IntellijCall(newMethodCallable(moduleName, methodName));
    }

    @NonNull
    public static IntellijCall create(RouteIntent routeIntent) {
        // Typed params are put before raw ones, so a raw value with the same name replaces the
        // typed one after going through the same conversion.
        return new IntellijCall(newMethodCallable(
                routeIntent.getModuleName(),
                routeIntent.getMethodName()
        )).putAll(routeIntent.getParams()).putAll(routeIntent.getRawParams());
    }

    public static MethodCallable<?> newMethodCallable(String moduleName, String methodName) {
        // Parses with an empty param map so the method is resolved by module and method name
        // alone; any result other than a single MethodCallable throws.
        NoExceptionCallable callable = Router.parseOrThrow(
                RouteIntent.createWithParams(moduleName, methodName, new HashMap<String, Object>()));
        if (callable instanceof MethodCallable) {
            MethodCallable methodCallable = (MethodCallable) callable;
            return methodCallable;
        } else
            throw new UnsupportedOperationException("should never happen");
    }

    public final MethodCallable<?> callable;
    public final Integer requestCode;

    public IntellijCall(@NonNull MethodCallable<?> callable) {
        this.callable = callable;
        // Captured once from the entry the MethodCallable constructor stored, so clearAll or a put
        // of "__RouterId__" cannot change the code that callbacks and results are keyed by.
        requestCode = (Integer) callable.mParams.get("__RouterId__");
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * call without a context
     */
    public <T> T call() {
        // Writes the saved request code back in case clearAll removed it or a put replaced it.
        callable.mParams.put("__RouterId__", requestCode);
        return (T) callable.call(null);
    }

    /**
     * call with a {@link Callback} and without a context
     */
    public <T> T call(Callback callback) {
        return call(null, callback);
    }

    /**
     * call with a {@link Callback} with a context
     */
    public <T> T call(Context context, Callback callback) {
        // A null callback is skipped, which leaves any earlier registration under this request
        // code in place.
        if (callback != null) {
            Router.CallbackRegistry.put(requestCode, callback);
        }
        return call(context);
    }

    /**
     * call without a {@link Callback}
     */
    public <T> T call(Context context) {
        callable.mParams.put("__RouterId__", requestCode);
        return (T) callable.call(context);
    }

    public IntellijCall put(String name, Object value) {
        MethodInfo.ParamInfo paramInfo = callable.mMethodInfo.paramInfo(name);
        // A name the method does not declare is still stored, after a console notice, with no type
        // check. A null value is stored as null without conversion.
        if (paramInfo == null) {
            System.out.println("redundant param: " + name);
            callable.mParams.put(name, value);
            return this;
        }
        if (value == null) {
            callable.mParams.put(name, null);
            return this;
        }
        Type type = paramInfo.typeOf();
        Class<?> requiredClass = ParamUtils.rawClassOf(type);
        // A value that is already an instance of the class ParamUtils derives from the declared
        // type is stored unchanged; any other value goes through the param parser.
        if (requiredClass.isInstance(value)) {
            callable.mParams.put(name, value);
            return this;
        } else {
            try {
                Object o = Router.getParamParser().convert(type, name, value);
                callable.mParams.put(name, o);
                return this;
            } catch (Exception e) {
                // A failed conversion is reported with the name and the value's text and rethrown
                // as IllegalArgumentException, and the earlier value for that name stays in the
                // map.
                Router.notifyParseParamException(
                        e,
                        Arrays.asList(name, value.toString()),
                        callable.mMethodInfo
                );
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * put all params
     */
    public IntellijCall putAll(Map<String, Object> map) {
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * put all params with a list of alternating keys and values
     */
    public IntellijCall putAll(List<String> list) {
        if (list != null) {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> iterator = list.iterator();
            // Keys and values alternate, so [a, 1, b, 2] gives {a=1, b=2}. An odd-length list
            // makes the second next() throw NoSuchElementException, and for a duplicate key the
            // last value wins.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = iterator.next();
                map.put(key, value);
            }
            putAll(map);
        }
        return this;
    }

    public RouteIntent toRouteIntent() {
        return RouteIntent.createWithParams(
                callable.mMethodInfo.declareModule().moduleName(),
                callable.mMethodInfo.name(),
                callable.mParams
        );
    }

    /**
     * reset a intellij call
     */
    public IntellijCall clearAll() {
        // This also removes "__RouterId__", which call puts back from the saved field.
        callable.mParams.clear();
        return this;
    }
}
