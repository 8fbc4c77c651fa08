/*
 * Process-wide singleton that writes page timings and bridge calls through RNUtils.log. For one
 * page the calls must come in this order: onActivityCreate, then onReactRootViewStart, then
 * onReactRootViewEnd. The fields are shared by every page, so a page created before the last one
 * finished rendering overwrites its module and start times.
 */
package com.lanvitor.android.sdk.naughty.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.facebook.react.bridge.ReadableMap;

/**
 * RN 页面性能埋点：页面创建到根视图渲染的耗时、页面停留时间、桥调用，写入日志
 */
public class PerformanceBuryManager {
    private static final PerformanceBuryManager INSTANCE = new PerformanceBuryManager();
    public String mModule;
    public long mCreateTime;
    public long mRootViewStart;

    public static PerformanceBuryManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity, String module, String props) {
        mModule = module;
        mCreateTime = SystemClock.elapsedRealtime();
        RNUtils.log("页面创建:" + module + " props:" + props);
    }

    public void onReactRootViewStart() {
        mRootViewStart = SystemClock.elapsedRealtime();
    }

    public void onReactRootViewEnd() {
        long now = SystemClock.elapsedRealtime();
        // Both spans use the monotonic elapsedRealtime clock, for example create at 1000, root
        // start at 1200 and end at 1500 logs 300ms for the root view and 500ms in total.
        RNUtils.log(mModule + " 根视图:" + (now - mRootViewStart) + "ms 总计:" + (now - mCreateTime) + "ms");
    }

    public void buryBridge(Context context, String bridgeName, ReadableMap data) {
        RNUtils.log("桥调用:" + bridgeName + " " + data);
    }

    public void buryRNPageTime(Context context, String router, String module, String time) {
        RNUtils.log("页面停留:" + module + " " + router + " " + time + "ms");
    }
}
