/*
 * Shows text in a floating overlay at the top of the screen, above other apps; tapping it stops
 * the service. Each start command creates the overlay once and then refreshes its text from
 * text(), which subclasses override to show other content. onDestroy removes the overlay from the
 * window manager.
 */
package com.lanvitor.android.sdk.naughty.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvitor.android.sdk.naughty.util.RNUtils;

/**
 * 日志浮窗：显示容器最近的日志，点击关闭
 */
public class LogFloatService extends Service {
    /**
     * Null until the first start command and again after destroy; whether it is set decides if the
     * overlay already exists.
     */
    public TextView mView;

    public CharSequence text() {
        // Joins the log lines, one per line, while holding the list's monitor.
        synchronized (RNUtils.LOGS) {
            return TextUtils.join("\n", RNUtils.LOGS);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeat start commands reuse the overlay and only update its text.
        if (mView == null) {
            mView = new TextView(this);
            mView.setBackgroundColor(0xCC000000);
            mView.setTextColor(0xFFFFFFFF);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });
            // Android O and later use the application overlay type, older versions TYPE_PHONE. The
            // overlay is not focusable, so keys and focus stay with the app below it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mView, lp);
        }
        mView.setText(text());
        // START_NOT_STICKY means the service is not restarted if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The overlay is removed only if it was added, and the field is cleared, so a later start
        // builds a new one.
        if (mView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mView);
            mView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when started.
        return null;
    }
}
