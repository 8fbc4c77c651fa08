/*
 * Shows toasts from any thread, with one packed int choosing the style, duration and position.
 * Calls made off the main thread are reposted to the main looper, the flags are split by three
 * hex-digit masks, and a weak reference to the last toast lets each new one cancel its
 * predecessor. Only TYPE_SUCCESS uses a custom layout with an icon; the other types use the
 * standard text toast.
 */
package com.lanvitor.android.widgets.fullScreenSelector.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.widgets.fullScreenSelector.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

@SuppressLint("ShiftFlags")
public class ToastUtils {

    /**
     * Resolved once when the class loads, so Sdk's host application must be set before ToastUtils
     * is first used.
     */
    public static final Context appContext = Sdk.getHostInfo().getApplication();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Held weakly, so a finished toast can be collected; if it has been, there is nothing to
     * cancel.
     */
    public static WeakReference<Toast> lastToast = null;

    /**
     * Each flag group has its own hex digit, so one value from each group can be ORed together:
     * TYPE_SUCCESS | DURATION_LONG | GRAVITY_TOP is 0x132.
     */
    private static final int TYPE_MASK = 0x0f;
    private static final int DURATION_MASK = 0xf0;
    private static final int GRAVITY_MASK = 0xf00;

    public static final int TYPE_NORMAL = 0x01;
    public static final int TYPE_SUCCESS = 0x02;
    public static final int TYPE_WARN = 0x03;
    public static final int TYPE_ERROR = 0x04;

    public static final int DURATION_AUTO = 0x10;
    public static final int DURATION_SHORT = 0x20;
    public static final int DURATION_LONG = 0x30;

    public static final int GRAVITY_TOP = 0x100;
    public static final int GRAVITY_CENTER = 0x200;
    public static final int GRAVITY_BOTTOM = 0x300;

    /**
     * Source-retained, so it only guides lint checks and is absent at runtime.
     */
    @IntDef({TYPE_NORMAL, TYPE_SUCCESS, TYPE_WARN, TYPE_ERROR, DURATION_AUTO, DURATION_SHORT, DURATION_LONG,
            GRAVITY_TOP, GRAVITY_CENTER, GRAVITY_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flags {
    }

    public static void show(@StringRes int msg) {
        show(appContext.getString(msg));
    }

    public static void show(@StringRes int msg, @Flags int flags) {
        show(appContext.getString(msg), flags);
    }

    public static void show(final String message) {
        // Default flags are 0x311, meaning normal type, automatic duration and bottom position.
        show(message, TYPE_NORMAL | DURATION_AUTO | GRAVITY_BOTTOM);
    }

    public static void show(final String message, @Flags int flags) {
        // Toasts must be created and shown on the main looper, so a call from another thread posts
        // itself to mainHandler and runs again there.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(message, flags);
                }
            });
            return;
        }
        // Null or empty messages are dropped silently, after the thread hop.
        if (message == null || message.length() == 0) return;

        int type = flags & TYPE_MASK;
        int duration = flags & DURATION_MASK;
        int gravity = flags & GRAVITY_MASK;

        int duration_ = Toast.LENGTH_SHORT;
        // DURATION_SHORT always gives LENGTH_SHORT and DURATION_LONG always LENGTH_LONG. Any other
        // value, including DURATION_AUTO or no duration bits, is short for up to 22 characters, so
        // a 30-character message gets LENGTH_LONG.
        if (duration == DURATION_SHORT || (duration != DURATION_LONG && message.length() <= 22)) {
            duration_ = Toast.LENGTH_SHORT;
        } else {
            duration_ = Toast.LENGTH_LONG;
        }

        Toast toast;
        // TYPE_WARN and TYPE_ERROR take the plain makeText branch, so they look the same as
        // TYPE_NORMAL.
        if (type == TYPE_SUCCESS) {
            toast = new Toast(appContext);
            toast.setDuration(duration_);
            View layout = LayoutInflater.from(appContext).inflate(R.layout.carselector_view_toast, null);
            ImageView ivIcon = (ImageView) layout.findViewById(R.id.iv_icon);
            switch (type) {
                default:
                case TYPE_SUCCESS:
                    ivIcon.setImageResource(R.drawable.carselector_ic_toast_success);
                    break;
            }
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            tvMessage.setText(message);
            toast.setView(layout);
        } else {
            toast = Toast.makeText(appContext, message, duration_);
        }
        switch (gravity) {
            case GRAVITY_TOP:
                // All three positions use a y offset of one third of the screen height, and a
                // gravity field of 0 falls through to the bottom case.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.getScreenHeight(appContext) / 3);
                break;
            case GRAVITY_CENTER:
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.getScreenHeight(appContext) / 3);
                break;
            case GRAVITY_BOTTOM:
            default:
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.getScreenHeight(appContext) / 3);
                break;
        }

        // Cancelling the previous toast keeps only the newest one on screen instead of letting
        // them queue.
        if (lastToast != null) {
            Toast lastToast_ = lastToast.get();
            if (lastToast_ != null) {
                lastToast_.cancel();
            }
        }
        lastToast = new WeakReference<>(toast);
        toast.show();
    }
}
