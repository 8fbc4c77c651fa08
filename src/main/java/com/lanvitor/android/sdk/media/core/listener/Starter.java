/*
 * Opens a screen chosen by an integer type.
 */
package com.lanvitor.android.sdk.media.core.listener;

import android.content.Context;

public interface Starter {
    /** 1 picker, 2 camera, 3 browser. */
    void start(Context context, int type);
}
