/*
 * Runs a list of callables as one batch and records, for each position, its return value, the
 * exception it raised and any map it passed to its callback. The three arrays are sized from the
 * list at construction and indexed in step with it, so the list must not change size afterwards.
 * The batch call methods loop over every index through the per-index call methods and count the
 * successes. The getters then read the slots for a given index, and each slot holds the outcome of
 * the latest call for that index.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import java.util.List;
import java.util.Map;

public final class MultiCallable implements NoExceptionCallable<Integer> {
    public final List<Callable<?>> callables;
    public final Map<String, Object>[] callbackResults;
    public final Exception[] exceptions;
    public final Object[] results;

    public MultiCallable(List<Callable<?>> callables) {
        this.callables = callables;
        this.results = new Object[callables.size()];
        // A generic array cannot be created, so a raw Map array is used; a slot holds whatever
        // map the callback delivered.
        this.callbackResults = new Map[callables.size()];
        this.exceptions = new Exception[callables.size()];
    }

    public Callable<?> getCallable(int index) {
        return callables.get(index);
    }

    public Class<? extends Callable> getCallableType(int index) {
        return callables.get(index).getClass();
    }

    public Map<String, Object> getCallbackResult(int index) {
        return callbackResults[index];
    }

    public Exception getException(int index) {
        return exceptions[index];
    }

    public MethodInfo getMethodInfo(int index) {
        Callable<?> callable = callables.get(index);
        // Only MethodCallable entries carry method info; any other kind of callable yields null.
        if (callable instanceof MethodCallable) {
            return ((MethodCallable) callable).getMethodInfo();
        }
        return null;
    }

    public Object getResult(int index) {
        return results[index];
    }

    public int size() {
        return callables.size();
    }

    /**
     * 调用所有 Callable。
     *
     * @return 执行结果中成功的个数
     */
    @Override public Integer call(Context context) {
        // Counts successes; for example, three entries where the second throws give 2, and that
        // exception is kept at index 1.
        int success = 0;
        for (int i = 0; i < callables.size(); i += 1) {
            if (call(context, i)) {
                success += 1;
            }
        }
        return success;
    }

    /**
     * 调用所有 Callable，每个 Callable 各自的结果会通过 {@code callback} 返回。
     *
     * @return 执行结果中成功的个数
     */
    @Override public Integer call(Context context, final Callback callback) {
        int success = 0;
        for (int i = 0; i < callables.size(); i += 1) {
            if (call(context, i, callback)) {
                success += 1;
            }
        }
        return success;
    }

    /**
     * 调用第 index 个 Callable。
     *
     * @param context 执行指定 Callable 所需的 Context
     * @param index   index 指定所需调用的 Callable
     * @return 执行结果是否成功
     */
    public boolean call(Context context, int index) {
        try {
            Callable<?> callable = callables.get(index);
            // An ExceptionCallable is never run: its stored cause is recorded as this index's
            // exception and the call counts as a failure.
            if (callable instanceof ExceptionCallable) {
                results[index] = null;
                exceptions[index] = ((ExceptionCallable) callable).getCause();
                return false;
            }
            results[index] = callable.call(context);
            exceptions[index] = null;
            return true;
        } catch (Exception e) {
            results[index] = null;
            exceptions[index] = e;
            return false;
        }
    }

    /**
     * 调用第 index 个 Callable。
     *
     * @param context  执行指定 Callable 所需的 Context
     * @param index    index 指定所需调用的 Callable
     * @param callback 用于接收 Callable 返回的结果
     * @return 执行结果是否成功
     */
    public boolean call(final Context context, final int index, final Callback callback) {
        try {
            Callable<?> callable = this.callables.get(index);
            if (callable instanceof ExceptionCallable) {
                this.results[index] = null;
                this.exceptions[index] = ((ExceptionCallable) callable).getCause();
                return false;
            }
            // The wrapper saves whatever map the callable delivers into callbackResults before
            // forwarding it to the caller's callback, which may be null; index is final so the
            // anonymous class can capture it.
            this.results[index] = callable.call(context, new Callback() {
                @Override public void onResult(Map<String, Object> result) {
                    MultiCallable.this.callbackResults[index] = result;
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
            // callbackResults is not reset here or on failure, so it keeps a map delivered by an
            // earlier call until a new one arrives.
            this.exceptions[index] = null;
            return true;
        } catch (Exception e) {
            this.results[index] = null;
            this.exceptions[index] = e;
            return false;
        }
    }
}
