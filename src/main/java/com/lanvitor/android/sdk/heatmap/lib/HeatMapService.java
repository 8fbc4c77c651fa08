/*
 * Sets up heat-map touch recording and uploading, keeping the application context and screen
 * geometry in static fields that HeatMapUtil reads when it converts touches. Every init overload
 * ends in the three-argument init, which checks the current process name. In a process whose name
 * contains remote_hot it runs initEx, which also starts the save worker and, in USER hook mode,
 * the send worker. In any other process it only prepares MobStat, the API debug flag and device
 * info. exitApp and the lazy path of getDeviceInfoModel both need mAppContext, which only initEx
 * sets.
 */
package com.lanvitor.android.sdk.heatmap.lib;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanvitor.android.sdk.heatmap.lib.model.DeviceInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.net.HeatMapApi;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.android.sdk.net.NetWorkUtil;

public class HeatMapService {

    public static final String TAG = "HeatMap-Service";

    /**
     * Set only by initEx, so it stays null in processes where init takes the other branch.
     */
    public static Context mAppContext;

    public static DeviceInfoModel mDeviceInfoModel;

    /**
     * Rebuilds device info on demand when it is missing, but only once initEx has stored the
     * application context. Otherwise it can return null, and HeatMapUtil.constructSendModelByEvent
     * then returns null too.
     */
    public static DeviceInfoModel getDeviceInfoModel() {
        if (mDeviceInfoModel == null && mAppContext != null) {
            initDeviceInfo(mAppContext);
        }
        return mDeviceInfoModel;
    }

    public static void init(Context context) {
        init(context, false);
    }

    public static void checkMobInitState(Context context, boolean isDebug) {
        if (!MobStat.hasInit()) {
            MobStat.init(context, isDebug);
        }
    }

    public static void initDeviceInfo(Context context) {
        mDeviceInfoModel = new DeviceInfoModel();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The pixel width and height read here are what HeatMapUtil divides touch coordinates by
        // to get percentages.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mDeviceInfoModel.screenHeight = outMetrics.heightPixels;
        mDeviceInfoModel.screenWidth = outMetrics.widthPixels;
        Resources resources = context.getResources();
        mDeviceInfoModel.statusBarHeight = HeatMapUtil.getStatusBarHeight(resources);
        mDeviceInfoModel.navigationBarHeight = HeatMapUtil.getNavigationBarHeight(resources);
    }

    public static void initEx(Context context, boolean isDebug, boolean needFailTimeLimit) {
        Logger.v(TAG, "HookMode -> " + HeatMapHelper.getHookMode(context));
        mAppContext = context.getApplicationContext();
        // The failure limit is set and its counter reset before any worker starts, so uploads
        // begin with a fresh count.
        NetWorkUtil.setsNeedLimitFailTime(needFailTimeLimit);
        NetWorkUtil.resetFailTime();
        checkMobInitState(context, isDebug);
        HeatMapApi.setDebug(isDebug);
        initDeviceInfo(mAppContext);
        initRecord(mAppContext);
        // Uploading starts here only in USER hook mode, and unInit stops it under the same
        // condition.
        if (HeatMapHelper.getHookMode(context) == HookHelper.HookMode.USER) {
            startUpload(mAppContext);
        }
    }

    public static void initRecord(Context context) {
        HeatMapUtil.startSaveService(context, null);
    }

    public static void startUpload(Context context) {
        HeatMapUtil.startSendService(context);
    }

    public static void stopUpload(Context context) {
        HeatMapUtil.stopSendService(context);
    }

    public static void unInit(Context context) {
        if (HeatMapHelper.getHookMode(context) == HookHelper.HookMode.USER) {
            stopUpload(context);
        }
    }

    public static void init(Context context, boolean isDebug) {
        init(context, isDebug, true);
    }

    public static void init(Context context, boolean isDebug, boolean needFailTimeLimit) {
        String process = HeatMapUtil.getProcessName(context, android.os.Process.myPid());
        Logger.v(TAG, "Process -> " + process + "，Debug -> " + isDebug);
        if (process != null && process.contains("remote_hot")) {
            initEx(context, isDebug, needFailTimeLimit);
        } else {
            checkMobInitState(context, isDebug);
            HeatMapApi.setDebug(isDebug);
            initDeviceInfo(context);
        }
    }

    public static void exitApp() {
        //info 重置失败限制
        NetWorkUtil.resetFailTime();
        // A null context means initEx never ran in this process, so no upload is started.
        if (mAppContext != null) {
            startUpload(mAppContext);
        }
    }
}
