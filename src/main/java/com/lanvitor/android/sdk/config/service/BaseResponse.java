/*
 * Generic reply envelope holding a status code, a message and a payload whose type is set by the
 * call.
 */
package com.lanvitor.android.sdk.config.service;

/**
 * The config centre's answer.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
