package com.lanvitor.android.widgets.fullScreenSelector.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

public class CommonUtils {

    public static long lastClickTime = 0;
    public static int lastClickViewId = 0;

    /**
     * A repeat is the same view within 500 ms or any view within 300 ms; only accepted clicks are
     * remembered.
     */
    public static boolean isFastDoubleClick(View v) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ((lastClickViewId == v.getId() && timeD < 500) || timeD < 300) {
            return true;
        }
        lastClickViewId = v.getId();
        lastClickTime = time;
        return false;
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
