/*
 * Wraps android.util.Log behind one shared instance whose tag and debug flag control output. Each
 * method except any drops its message unless debugEnabled is true, and the flag starts false. The
 * String-tag overloads of e, i, d and v use the tag passed in rather than the stored one.
 */
package com.lanvitor.android.jarvis.webview.util;

import android.util.Log;

public class LogUtil {
    public String tag = "<-JarvisWebView->";
    public boolean debugEnabled = false;
    /**
     * Created eagerly when the class loads.
     */
    public static LogUtil sInstance = new LogUtil();


    public LogUtil() {
    }

    public static LogUtil instance() {
        return sInstance;
    }


    /**
     * 设置TAG
     */
    public LogUtil tagger(String tag) {
        // Writes the shared instance, not the receiver, and returns it for chaining, so
        // instance().tagger("x").debugger(true) configures the shared logger.
        sInstance.tag = tag;
        return sInstance;
    }

    /**
     * 设置debug开关
     */
    public LogUtil debugger(boolean enabled) {
        sInstance.debugEnabled = enabled;
        return sInstance;
    }

    /**
     * print any message
     */
    public void any(String msg) {
        // Not gated by debugEnabled; it always logs at warning level with the stored tag.
        Log.w(tag, msg);
    }

    /**
     * print the error message with custom tag
     */
    public void e(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * call error with your custom msg and exception
     */
    public void e(String msg, Exception throwable) {
        if (debugEnabled) {
            // Passing the exception makes Log print its stack trace after the message.
            Log.e(tag, msg, throwable);
        }
    }

    /**
     * 打印InfoTag
     */
    public void i(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * show the error message
     */
    public void e(String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    public boolean isDebugger() {
        return debugEnabled;
    }

    /**
     * show the info message
     */
    public void i(String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * show the debug message
     */
    public void d(String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 打印debug的信息
     */
    public void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * show the warning message
     */
    public void w(String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
    }

    public void v(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, msg);
        }
    }


}
