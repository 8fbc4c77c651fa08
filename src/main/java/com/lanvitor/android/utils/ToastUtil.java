package com.lanvitor.android.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from code that holds no Context; {@link #init} gives it the application.
 */
public final class ToastUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    public static void show(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
