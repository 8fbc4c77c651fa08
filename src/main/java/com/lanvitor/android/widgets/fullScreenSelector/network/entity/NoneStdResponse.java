/*
 * Wraps a response whose payload sits in data next to code, msg and success fields. It can convert
 * that payload once through the payload's own transform, caching the result in a field that Java
 * serialization skips.
 */
package com.lanvitor.android.widgets.fullScreenSelector.network.entity;

import retrofit2.ext.Transformable;

/**
 * 恶心的非标准返回对象
 */
public final class NoneStdResponse<T> implements Transformable<NoneStdResponse> {
    public int code;
    public T data;
    public String msg;
    public boolean success;
    public transient Object mDataTransformed;// data的转换结果，transient 修饰，use at your own risk

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public <R> R getDataTransformed() {
        // Unchecked cast: a wrong expected type surfaces as ClassCastException where the caller
        // assigns the result.
        return (R) mDataTransformed;
    }

    public String getMsg() {
        // Never returns null, so callers can show the message directly.
        return msg == null ? "" : msg;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 进行转换
     */
    public void performTransformIfNeed() {
        // Converts at most once. If data is not Transformable, or transform returns null, the
        // field stays null, and a later call tries again.
        if (mDataTransformed == null) {
            if (data instanceof Transformable) {
                mDataTransformed = ((Transformable) data).transform();
            }
        }
    }

    public <R> R getDataTransformed(Class<R> expectedClass) {
        // Class.cast lets null through but throws ClassCastException when the cached result is of
        // another type.
        return expectedClass.cast(mDataTransformed);
    }

    /**
     * wrapper类本身不进行转换
     *
     * @return this
     */
    @Override
    public NoneStdResponse transform() {
        performTransformIfNeed();
        return this;
    }
}
