/*
 * Turns route protocol strings into callables and runs them. Behaviour comes from static,
 * swappable strategies: a protocol parser, a request-code generator, a parameter parser, an
 * optional exception monitor and an ordered list of parse interceptors. parse(String) turns the
 * text into RouteIntents, and parse(RouteIntent...) passes them through an interceptor chain.
 * start() then runs the resulting callable and maps its outcome to an int code. Callbacks are kept
 * in a lock-guarded registry keyed by request code, so a later invokeCallback with the same code
 * can deliver a result Map to the waiting callback.
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ParseInterceptorChain;
import unnamed.Utils;

/**
 * Entry point for parsing route protocols into callables and running them.
 */
public final class Router {

    /**
     * Parameter parsing
     *
     * @see DefaultParamParser
     */
    public interface ParamParser {
        /**
         * Converts a raw parameter value to the target type.
         *
         * @param targetType Target type, the type declared by the annotated method parameter.
         * @param paramName  Name of the parameter being converted.
         * @param paramValue The parameter value taken from the protocol string.
         * @return Return paramValue if the type is not supported.
         * @throws Exception Parse value may raise a exception when String can't convert to type
         */
        @Nullable
        Object convert(Type targetType, String paramName, @NonNull Object paramValue) throws Exception;

        /**
         * Parse necessary params from raw param value
         *
         * @param method        parse raw param value of this annotation method
         * @param paramRawValue raw value of Uri query part
         * @return Params supported by this annotation method
         * @throws Exception Parse value may raise a exception when String can't convert to type
         */
        @NonNull
        Map<String, Object> parse(MethodInfo method, List<String> paramRawValue) throws Exception;

    }

    /**
     * Get RequestCode from MethodInfo,
     *
     * @see MethodInfo
     */
    public interface RequestCodeGenerator {
        /**
         * RequestCode is for Callback
         *
         * @param methodInfo methodInfo
         * @return request code
         */
        int requestCodeOf(MethodInfo methodInfo);

        /**
         * If the RequestCode generate by {@link #requestCodeOf(MethodInfo)} is stable
         * which means generate the same request code to the same method info
         *
         * @return is stable request code
         */
        boolean isStableRequestCode();
    }

    /**
     * Parse a Url to {@link RouteIntent}
     */
    public interface ProtocolParser {

        /**
         * Any exception thrown here is caught by Router.parse(String), which reports it to the
         * monitor and wraps it in an ExceptionCallable instead of letting it reach the caller.
         */
        @NonNull
        RouteIntent[] parse(String protocol) throws Exception;
    }

    /**
     * Every hook has an empty body, so a subclass overrides only the events it cares about. Router
     * calls these hooks only through the notify* methods, which catch and print anything a hook
     * throws.
     */
    public abstract static class ExceptionMonitor {
        public void onParseStringException(Exception e, String protocol) {
        }

        public void onParseRouteIntentException(Exception e, List<RouteIntent> routeIntents, int invalidIndex) {

        }

        public void onParseParamException(Exception e, List<String> fragments, MethodInfo methodInfo) {

        }

        public void onInvokeException(Exception e, MethodInfo methodInfo) {

        }
    }

    /**
     * Its String constants are reserved parameter names that DefaultParamParser.parse handles
     * specially instead of reading them from the query.
     */
    public @interface Param {
        /**
         * User can get request code from method parameter with this name
         *
         * @see RequestCodeGenerator
         */
        String RequestCode = "__RouterId__";

        /**
         * Parameter name under which a Map is put for the method.
         */
        String AllParams = "_AllParams_";

        /**
         * Name of a Context parameter; such parameters are not read from the query.
         */
        String Context = null;
    }

    /**
     * The default protocolParser.
     * <p>
     * The host is taken as the method name and every path segment yields one
     * {@link RouteIntent} that shares the query parameters.
     *
     * @see #parse(String)
     */
    public static final ProtocolParser DEFAULT_PROTOCOL_PARSER = new ProtocolParser() {
        @Override
        public @NonNull
        RouteIntent[] parse(String url) throws Exception {
            Uri uri = Uri.parse(url);
            String methodString = uri.getHost();
            if (Utils.isEmpty(methodString)) {
                throw new IllegalArgumentException("method name is empty");
            }

            // Continuing the example, "/a/b" splits into ["", "a", "b"], so nextSize is 2 and two
            // intents are built for segments "a" and "b". Both share the method "open" and the
            // same rawParamValues list.
            String[] paths = uri.getPath().split("/");

            // The query is split once and the same list is handed to every RouteIntent created
            // from this protocol.
            List<String> rawParamValues = QueryString.toNamesAndValues(uri.getQuery());
            int nextSize = paths.length - 1;
            RouteIntent[] routeIntents = new RouteIntent[nextSize];
            for (int index = 0; index < nextSize; index++) {
                // the first split element is the empty string before the leading '/'
                routeIntents[index] = RouteIntent.createWithRawParams(paths[index + 1], methodString, rawParamValues);
            }
            return routeIntents;
        }
    };

    public static final RequestCodeGenerator DEFAULT_REQUEST_CODE_GENERATOR = new RequestCodeGenerator() {

        // Shared by every caller of the default generator. It starts at 4096 and is read and then
        // advanced on each request.
        public int nextCode = 4096;

        @Override
        public int requestCodeOf(MethodInfo methodInfo) {
            // Returns the current value and wraps the counter. After 65535 (0xffff) is handed out,
            // the increment reaches 65536 and resets to 4096, so codes stay within 4096..65535.
            int code = nextCode;
            if ((++nextCode) > 0xffff) {
                nextCode = 4096;
            }
            return code;
        }

        @Override
        public boolean isStableRequestCode() {
            // Each call hands out the next counter value, so the same MethodInfo gets a different
            // code every time.
            return false;
        }
    };

    /**
     * Null by default. In that case the notify* methods report nothing.
     */
    public static ExceptionMonitor exceptionMonitor;

    public static ProtocolParser protocolParser = DEFAULT_PROTOCOL_PARSER;
    public static RequestCodeGenerator requestCodeGenerator = DEFAULT_REQUEST_CODE_GENERATOR;
    public static ParamParser paramParser = DefaultParamParser.INSTANCE;
    public static final List<ParseInterceptor> parseInterceptors = new ArrayList<>();

    /**
     * Passing null restores the default parser. The previous parser is returned so a caller can
     * put it back later.
     */
    public static ProtocolParser setProtocolParser(ProtocolParser protocolParser) {
        ProtocolParser oldValue = Router.protocolParser;
        Router.protocolParser = protocolParser == null ? DEFAULT_PROTOCOL_PARSER : protocolParser;
        return oldValue;
    }

    public static ProtocolParser getProtocolParser() {
        return protocolParser;
    }

    /**
     * Passing null restores the counter-based default. The previous generator is returned so it
     * can be restored.
     */
    public static RequestCodeGenerator setRequestCodeGenerator(RequestCodeGenerator requestCodeGenerator) {
        RequestCodeGenerator oldValue = Router.requestCodeGenerator;
        Router.requestCodeGenerator = requestCodeGenerator == null ? DEFAULT_REQUEST_CODE_GENERATOR : requestCodeGenerator;
        return oldValue;
    }

    public static RequestCodeGenerator getRequestCodeGenerator() {
        return requestCodeGenerator;
    }

    /**
     * Passing null restores DefaultParamParser.INSTANCE. The previous parser is returned.
     */
    public static ParamParser setParamParser(ParamParser paramParser) {
        ParamParser oldValue = Router.paramParser;
        Router.paramParser = paramParser == null ? DefaultParamParser.INSTANCE : paramParser;
        return oldValue;
    }

    public static ParamParser getParamParser() {
        return paramParser;
    }

    public static void setExceptionMonitor(ExceptionMonitor exceptionMonitor) {
        Router.exceptionMonitor = exceptionMonitor;
    }

    public static ExceptionMonitor getExceptionMonitor() {
        return exceptionMonitor;
    }

    /**
     * Interceptors run in the order they were added, since parse(RouteIntent...) copies the list
     * as is.
     */
    public static void addParseInterceptor(ParseInterceptor parseInterceptor) {
        if (parseInterceptor == null) {
            throw new IllegalArgumentException("interceptor == null");
        }
        parseInterceptors.add(parseInterceptor);
    }

    public static void removeParseInterceptor(ParseInterceptor parseInterceptor) {
        if (parseInterceptor == null) {
            throw new IllegalArgumentException("interceptor == null");
        }
        parseInterceptors.remove(parseInterceptor);
    }

    public static List<ParseInterceptor> getParseInterceptorList() {
        // Returns a snapshot, so changing the returned list does not change the registered
        // interceptors.
        return new ArrayList<>(parseInterceptors);
    }

    /**
     * Parses a protocol string into a callable.
     * If the protocol can't be parsed, an <code>ExceptionCallable</code> is returned.
     *
     * @see ParseInterceptor
     */
    @NonNull
    public static <T extends Callable<?>> T parse(@NonNull String url) {
        RouteIntent[] routeIntents;
        try {
            // Any failure here, whether from a custom parser or from Uri parsing inside the
            // default one, is turned into an ExceptionCallable below. As a result this method does
            // not throw for a bad protocol.
            routeIntents = protocolParser.parse(url);
        } catch (Exception e) {
            notifyParseStringException(e, url);
            return (T) new ExceptionCallable(e, "Can't parse protocol, wrong protocol?");
        }
        return parse(routeIntents);
    }

    /**
     * It will throw an unchecked exception when something goes wrong.
     */
    @NonNull
    public static <T extends NoExceptionCallable<?>> T parseOrThrow(@NonNull String url) {
        try {
            // checkNoException rethrows the stored cause of an ExceptionCallable. Anything thrown,
            // including runtime exceptions, is wrapped again in a RuntimeException.
            return checkNoException(parse(url));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public static <T extends Callable<?>> T parse(@NonNull RouteIntent... routeIntents) {
        // Capacity is one larger to hold ParseOperateInterception, which is always appended after
        // the registered interceptors.
        List<ParseInterceptor> realInterceptors = new ArrayList<>(parseInterceptors.size() + 1);
        realInterceptors.addAll(parseInterceptors);
        realInterceptors.add(new ParseOperateInterception());
        // The chain walks this per-call copy, so adding or removing interceptors while a parse is
        // running does not change the list this chain sees. The unchecked cast means a wrong T
        // only shows up as a ClassCastException where the caller assigns the result.
        return (T) new ParseInterceptorChain(0, realInterceptors, routeIntents).proceed(routeIntents);
    }

    @NonNull
    public static <T extends NoExceptionCallable<?>> T parseOrThrow(@NonNull RouteIntent... intents) {
        try {
            return checkNoException(parse(intents));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the code from executeCallable: -1 on failure, 0 for a plain callable, or the code
     * returned by an activity or multi callable.
     */
    public static int start(Context context, @NonNull String protocol) {
        return executeCallable(context, parse(protocol));
    }

    public static int start(Context context, @NonNull RouteIntent... intents) {
        return executeCallable(context, parse(intents));
    }

    /**
     * @see #invokeCallback(int, Map, boolean)
     */
    public static Callback invokeCallback(int requestCode, Map<String, ?> result) {
        // Removes the callback while invoking it, so a second call with the same code finds
        // nothing and returns null.
        return invokeCallback(requestCode, result, true);
    }

    /**
     * Invoke-a-callback means find the requestCode-matched callback and execute it with result.
     *
     * @param requestCode requestCode
     * @param result      run callback with this result parameter
     * @param autoRemove  if <code>true</code>, the callback will be removed.
     * @return return null if callback is not exist
     */
    public static Callback invokeCallback(int requestCode, Map<String, ?> result, boolean autoRemove) {
        Callback callback;
        // get and remove each take the registry lock separately, so the lookup finishes before
        // onResult runs. The callback therefore executes outside the lock.
        if (autoRemove) {
            callback = CallbackRegistry.remove(requestCode);
        } else {
            callback = CallbackRegistry.get(requestCode);
        }
        if (callback != null) {
            // The raw cast lets a Map<String, ?> be passed to onResult whatever its declared value
            // type.
            callback.onResult((Map) result);
        }
        return callback;
    }

    public static Callback removeCallback(int requestCode) {
        return CallbackRegistry.remove(requestCode);
    }

    public static class CallbackRegistry {
        /**
         * SparseArray is not thread-safe, so every method below synchronizes on
         * CallbackRegistry.class. Code that touches this public field directly bypasses that lock.
         */
        public static final SparseArray<Callback> callbacks = new SparseArray<>();

        public static void put(int requestCode, Callback callback) {
            synchronized (CallbackRegistry.class) {
                // SparseArray.append falls back to an ordinary put when the key is not larger than
                // every existing key. Registering the same request code twice therefore replaces
                // the earlier callback.
                callbacks.append(requestCode, callback);
            }
        }

        public static Callback get(int requestCode) {
            synchronized (CallbackRegistry.class) {
                return callbacks.get(requestCode);
            }
        }

        public static Callback remove(int requestCode) {
            synchronized (CallbackRegistry.class) {
                // Lookup and removal happen under one lock, so two concurrent removes of the same
                // code cannot both receive the callback.
                int index = callbacks.indexOfKey(requestCode);
                if (index >= 0) {
                    Callback callback = callbacks.valueAt(index);
                    callbacks.removeAt(index);
                    return callback;
                }
                return null;
            }
        }
    }

    public static class DefaultParamParser implements ParamParser {
        public static final DefaultParamParser INSTANCE = new DefaultParamParser();

        public static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }

        public static boolean isEmpty(Object value) {
            return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0;
        }

        @Override
        @Nullable
        public Object convert(Type targetType, String paramName, @NonNull Object paramValue) {
            // rawType is only consulted by the final pass-through check. Each branch above that
            // check compares targetType itself.
            Class<?> rawType = getRawType(targetType);
            if (targetType == String.class) {
                return paramValue.toString();
            }
            if (targetType == boolean.class || targetType == Boolean.class) {
                // An empty string becomes null rather than false. Text that parseBoolean does not
                // recognise throws IllegalArgumentException, which propagates out of parse.
                return !isEmpty(paramValue) ? parseBoolean(paramValue.toString()) : null;
            }
            if (targetType == int.class || targetType == Integer.class) {
                // Goes through parseLong so a trailing ".0" is accepted. For example, "7.0"
                // becomes 7L and then the Integer 7.
                return !isEmpty(paramValue) ? Integer.valueOf((int) parseLong(paramValue.toString())) : null;
            }
            if (targetType == long.class || targetType == Long.class) {
                return !isEmpty(paramValue) ? Long.valueOf(parseLong(paramValue.toString())) : null;
            }
            if (targetType == float.class || targetType == Float.class) {
                return !isEmpty(paramValue) ? Float.valueOf(paramValue.toString()) : null;
            }
            if (targetType == double.class || targetType == Double.class) {
                return !isEmpty(paramValue) ? Double.valueOf(paramValue.toString()) : null;
            }
            if (targetType == String[].class) {
                // Array targets require paramValue to be a List, so a single scalar value fails
                // with a ClassCastException here.
                List<?> list = (List<?>) paramValue;
                return list.toArray(new String[list.size()]);
            }
            if (targetType == int[].class) {
                List<?> list = (List<?>) paramValue;
                int size = list.size();
                int[] values = new int[size];
                for (int i = 0; i < size; i++) {
                    // Each element must be a String that Integer.valueOf accepts. Unlike the
                    // scalar int path, "3.0" is not trimmed here and throws NumberFormatException.
                    values[i] = Integer.valueOf((String) list.get(i));
                }
                return values;
            }
            if (targetType == long[].class) {
                List<?> list = (List<?>) paramValue;
                int size = list.size();
                long[] values = new long[size];
                for (int i = 0; i < size; i++) {
                    values[i] = Long.valueOf((String) list.get(i));
                }
                return values;
            }
            if (targetType == float[].class) {
                List<?> list = (List<?>) paramValue;
                int size = list.size();
                float[] values = new float[size];
                for (int i = 0; i < size; i++) {
                    values[i] = Float.valueOf((String) list.get(i));
                }
                return values;
            }
            if (targetType == double[].class) {
                List<?> list = (List<?>) paramValue;
                int size = list.size();
                double[] values = new double[size];
                for (int i = 0; i < size; i++) {
                    values[i] = Double.valueOf((String) list.get(i));
                }
                return values;
            }
            if (targetType == boolean[].class) {
                List<?> list = (List<?>) paramValue;
                int size = list.size();
                boolean[] values = new boolean[size];
                for (int i = 0; i < size; i++) {
                    values[i] = parseBoolean((String) list.get(i));
                }
                return values;
            }
            // other types are passed through unchanged
            if (rawType != List.class && rawType != Map.class && rawType == targetType
                    && rawType.isInstance(paramValue)) {
                return paramValue;
            }
            return paramValue;
        }

        @Override
        @NonNull
        public Map<String, Object> parse(MethodInfo method, List<String> paramRawValue) throws Exception {
            // The result starts with every query entry, so names that match no method parameter
            // still reach the caller unchanged.
            Map<String, Object> params = QueryString.parse(paramRawValue, true);
            for (MethodInfo.ParamInfo paramInfo : method.params()) {
                Type type = paramInfo.typeOf();
                String name = paramInfo.name();
                // context parameters and reserved "__name__" parameters are not taken from the query
                if (type == Context.class && isEmpty(name) || name.startsWith("__") && name.endsWith("__")) {
                    continue;
                }
                // "_AllParams_" has single underscores, so it escapes the reserved-name test above
                // and is handled here. It receives a fresh empty HashMap.
                if (Param.AllParams.equals(name)) {
                    params.put(Param.AllParams, new HashMap<>());
                    continue;
                }
                // A parameter absent from the query is an error only when it is not optional.
                // Optional ones are simply left out of the map.
                if (!params.containsKey(name)) {
                    if (!paramInfo.isOptional()) {
                        throw new IllegalArgumentException("lack of necessary param: " + name);
                    }
                    continue;
                }
                Object value = params.get(name);
                // A key that is present with a null value is kept as null and is not converted.
                if (value == null) {
                    continue;
                }
                Object converted = convert(type, name, value);
                // Writes back only when convert produced a new object, such as a String becoming
                // an Integer. Pass-through values leave the map as it is.
                if (converted != value) {
                    params.put(name, converted);
                }
            }
            return params;
        }

        public Boolean parseBoolean(String value) {
            // Matching ignores case, so "TRUE", "Yes" and "1" all map to true, and "No" and "0"
            // map to false.
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1") || value.equalsIgnoreCase("yes")) {
                return Boolean.TRUE;
            }
            if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("0") || value.equalsIgnoreCase("no")) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException("cannot parse to Boolean");
        }

        public long parseLong(String value) {
            // Removes only an exact trailing ".0". For example, "12.0" parses as 12, while "12.5"
            // still throws NumberFormatException.
            return Long.parseLong(value.endsWith(".0") ? value.substring(0, value.length() - 2) : value);
        }
    }

    public static int executeCallable(Context context, Callable<?> callable) {
        // An exception from an activity callable is printed and reported as -1. Its own return
        // value is passed through unchanged.
        if (callable instanceof ActivityCallable) {
            try {
                return ((ActivityCallable) callable).call(context);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else if (callable instanceof MultiCallable) {
            // A non-positive result from a multi callable is reported as -1. Exceptions from this
            // call are not caught here and reach the caller.
            int requestCode = ((MultiCallable) callable).call(context);
            return requestCode > 0 ? requestCode : -1;
        } else {
            try {
                // The plain callable's own result is discarded. Success is reported as 0.
                callable.call(context);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }

    public static void notifyParseStringException(Exception e, String protocol) {
        // The static field is read once into a local, so a concurrent setExceptionMonitor(null)
        // between the check and the call cannot cause a NullPointerException.
        ExceptionMonitor monitor = exceptionMonitor;
        if (monitor != null) {
            try {
                // A throwing monitor is printed and ignored, so error reporting never breaks the
                // parse that triggered it.
                monitor.onParseStringException(e, protocol);
            } catch (Exception innerException) {
                innerException.printStackTrace();
            }
        }
    }

    public static void notifyParseRouteIntentException(Exception e, List<RouteIntent> routeIntents, int invalidIndex) {
        ExceptionMonitor monitor = exceptionMonitor;
        if (monitor != null) {
            try {
                // Same single read and catch as above, so a faulty monitor cannot interrupt
                // route-intent parsing.
                monitor.onParseRouteIntentException(e, routeIntents, invalidIndex);
            } catch (Exception innerException) {
                innerException.printStackTrace();
            }
        }
    }

    public static void notifyParseParamException(Exception e, List<String> fragments, MethodInfo methodInfo) {
        ExceptionMonitor monitor = exceptionMonitor;
        if (monitor != null) {
            try {
                // Same pattern as above, applied while method parameters are being parsed.
                monitor.onParseParamException(e, fragments, methodInfo);
            } catch (Exception innerException) {
                innerException.printStackTrace();
            }
        }
    }

    public static void notifyInvokeException(Exception e, MethodInfo methodInfo) {
        ExceptionMonitor monitor = exceptionMonitor;
        if (monitor != null) {
            try {
                // Same pattern as above, applied to failures while a route method is being
                // invoked.
                monitor.onInvokeException(e, methodInfo);
            } catch (Exception innerException) {
                innerException.printStackTrace();
            }
        }
    }

    /**
     * If something goes wrong while parsing, an <code>ExceptionCallable</code> is produced.
     * <p>
     * This method throws the inner exception of such an <code>ExceptionCallable</code>,
     * also when it is one of the callables of a <code>MultiCallable</code>.
     *
     * @return the given callable
     */
    @NonNull
    public static <T extends NoExceptionCallable<?>> T checkNoException(@NonNull Callable callable) throws Exception {
        if (callable instanceof ExceptionCallable) {
            // The stored cause is thrown unchanged, so the caller sees the original parsing
            // exception type.
            throw ((ExceptionCallable) callable).getCause();
        } else if (callable instanceof MultiCallable) {
            MultiCallable multiCallable = (MultiCallable) callable;
            for (int i = 0, length = multiCallable.size(); i < length; i++) {
                // Only entries whose type is ExceptionCallable are called. The null context is
                // passed because the call is made solely to surface the stored exception.
                if (multiCallable.getCallableType(i) == ExceptionCallable.class) {
                    multiCallable.call(null, i);
                }
            }
        }
        // The unchecked cast lets the caller pick T. A mismatch shows up only at the caller's
        // assignment.
        return (T) callable;
    }

}
