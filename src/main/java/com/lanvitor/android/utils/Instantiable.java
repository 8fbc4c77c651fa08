package com.lanvitor.android.utils;

/**
 * Creates instances of T; {@link GlobalPool} holds values through it.
 */
public interface Instantiable<T> {
    T newInstance();
}
