/*
 * Holds a standard response whose raw data of type F can be converted into a T by reflectively
 * calling T's constructor that takes an F. performTransform stores that result in a transient
 * field, so getDataTransformed returns null until it is called, and again after deserialization.
 */
package retrofit2.ext.bean;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public final class StdResponse2<F, T> implements Serializable {

    public boolean success;
    public int code;
    public String msg;
    public String traceId;
    public F data;
    public transient T mDataTransformed;

    /**
     * getDeclaredConstructor matches the exact parameter type, so T needs a constructor declared
     * with F itself, not a supertype; private constructors work because access is forced.
     */
    public static <F, T> T transformUseConstructor(F data, Class<F> fClass, Class<T> tClass) {
        Constructor<T> constructor;
        try {
            constructor = tClass.getDeclaredConstructor(fClass);
            if (!constructor.isAccessible())
                constructor.setAccessible(true);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot find constructor with parameter <" + fClass.getName() + ">" + " in class <" + tClass.getName() + ">.");
        }
        T transformedData;
        try {
            transformedData = constructor.newInstance(data);
        } catch (Exception e) {
            // Catches any exception the constructor throws, so a constructor that rejects invalid
            // data is reported here too.
            throw new IllegalArgumentException("Check server data not pass.");
        }
        return transformedData;
    }

    public void performTransform(Class<F> fClass, Class<T> tClass) {
        mDataTransformed = transformUseConstructor(data, fClass, tClass);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getTraceId() {
        return traceId == null ? "" : traceId;
    }

    public F getData() {
        return data;
    }

    public T getDataTransformed() {
        return mDataTransformed;
    }

    @Override
    public String toString() {
        return "{"
                + "\"success\": " + success
                + ','
                + "\"code\": " + code
                + ','
                + "\"msg\": " + '\"' + msg + '\"'
                + ','
                + "\"traceId\": " + '\"' + traceId + '\"'
                + ','
                + "\"data\": " + data
                + '}';
    }
}
