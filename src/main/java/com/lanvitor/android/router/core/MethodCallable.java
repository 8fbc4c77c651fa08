/*
 * Binds a MethodInfo to a mutable params map. The constructor stores a request code from the
 * router's generator under "__RouterId__". call puts the context into the map only while invoke
 * runs and removes it in finally, even when invoke fails, and any exception is reported to the
 * router and rethrown.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;
import java.util.Map;

public class MethodCallable<T> implements NoExceptionCallable<T> {

    public final MethodInfo mMethodInfo;
    public final Map<String, Object> mParams;

    public MethodCallable(@NonNull MethodInfo methodInfo, @NonNull Map<String, Object> params) {
        params.put("__RouterId__", Router.getRequestCodeGenerator().requestCodeOf(methodInfo));
        this.mMethodInfo = methodInfo;
        this.mParams = params;
    }

    @NonNull
    public final MethodInfo getMethodInfo() {
        return mMethodInfo;
    }

    @NonNull
    public final Type getReturnType() {
        return mMethodInfo.returnType();
    }

    @Override
    public T call(Context context) {
        mParams.put(Router.Param.Context, context);
        try {
            return (T) mMethodInfo.invoke(mParams);
        } catch (Exception e) {
            Router.notifyInvokeException(e, mMethodInfo);
            throw e;
        }finally {
            mParams.remove(Router.Param.Context);
        }
    }

    @Override
    public T call(Context context, Callback callback) {
        Integer requestId = (Integer) mParams.get("__RouterId__");
        // Registers the callback under the current request code before invoking, so it is already
        // in place when the call starts.
        Router.CallbackRegistry.put(requestId, callback);
        return call(context);
    }

    public int requestCode() {
        return (Integer) mParams.get("__RouterId__");
    }
}
