/*
 * Asks ActivityManager whether the app's own process is running in the foreground or is visible.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppStatus {

    /**
     * 应用进程是否在运行且处于前台或可见
     */
    public static boolean isAppAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Lower importance means further in front, so FOREGROUND and VISIBLE pass and
                // background fails; only the process named exactly like the package counts, and a
                // null manager or list gives false.
                if (context.getPackageName().equals(process.processName)
                        && process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }
}
