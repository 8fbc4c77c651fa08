/*
 * Reads device facts from the system: battery, build identifiers, storage, memory, network, screen
 * size, ANDROID_ID and CPU ABI. Instance methods use the context given at construction, while the
 * two static helpers take their own context. Storage and memory figures share formatSize and come
 * out as strings such as "12.3GB/64.0GB".
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.Locale;

/**
 * 设备信息采集
 */
public class DeviceInfoCollector {

    /**
     * Used for system services, the sticky battery broadcast and the content resolver.
     */
    public final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * batteryLevel is a 0 to 100 percentage, or -1 when unknown; batteryStatus is one of four
     * strings.
     */
    public static class BatterInfo {
        public int batteryLevel;
        public String batteryStatus;
    }

    /**
     * 电量百分比与充电状态（charging、discharging、full 或 unknown）
     */
    public BatterInfo getBatterInfo() {
        BatterInfo info = new BatterInfo();
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing, so nothing needs unregistering; the intent may be null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales level to a percentage so devices whose scale is not 100 agree: level 45 with
        // scale 50 gives 90. A missing or non-positive scale gives -1 instead of dividing by zero.
        info.batteryLevel = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // NOT_CHARGING is reported as discharging; any other value, including a missing intent,
        // becomes unknown.
        info.batteryStatus = status == BatteryManager.BATTERY_STATUS_CHARGING ? "charging"
                : status == BatteryManager.BATTERY_STATUS_DISCHARGING || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING ? "discharging"
                : status == BatteryManager.BATTERY_STATUS_FULL ? "full" : "unknown";
        return info;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * 内部存储 可用/总量
     */
    public String getDisk() {
        // Measures the partition that holds the data directory.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBytes()) + "/" + formatSize(stat.getTotalBytes());
    }

    /**
     * 内存 可用/总量
     */
    public String getRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return formatSize(memoryInfo.availMem) + "/" + formatSize(memoryInfo.totalMem);
    }

    /**
     * 当前网络类型名，如 WIFI、MOBILE；无网络时为 NONE
     */
    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    public String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public String getScreenResolution() {
        // The real size includes system bars, so it reports the full panel even when the app
        // window is shorter.
        Point size = getRealScreenSize(context);
        return size.x + "x" + size.y;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCpuType() {
        // Takes the most preferred ABI, and falls back to the older CPU_ABI field when the list is
        // empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /**
     * ConnectivityManager 的网络类型（1 为 WIFI），无网络时为 -1
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns the raw ConnectivityManager type constant, to be compared with constants such as
        // TYPE_WIFI rather than with getNetworkType's names.
        return info == null ? -1 : info.getType();
    }

    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    private static String formatSize(long bytes) {
        // Divides by 1024³ and prints one decimal with Locale.US, so the separator is always a
        // dot: 1610612736 bytes gives "1.5GB", and 500 MiB gives "0.5GB".
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024f * 1024f));
    }
}
