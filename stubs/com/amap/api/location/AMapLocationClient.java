// Stand-in for AMap's location SDK (not served), acting as the device: each fix is read from the
// system property "amap.location" = "lat,lon,accuracy,province,city,district" (set by a test or
// the start runner); without it every fix fails with error 13. Fixes come on the main thread,
// the first at once, then every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    final Handler handler = new Handler(Looper.getMainLooper());
    AMapLocationClientOption option = new AMapLocationClientOption();
    AMapLocationListener listener;
    final Runnable fix = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, option.interval);
            if (listener != null) {
                listener.onLocationChanged(read());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation read() {
        AMapLocation location = new AMapLocation();
        String setting = System.getProperty("amap.location");
        if (setting == null || setting.isEmpty()) {
            location.errorCode = 13;
            location.errorInfo = "no location on this device";
            return location;
        }
        String[] f = setting.split(",", -1);
        location.setLatitude(Double.parseDouble(f[0]));
        location.setLongitude(Double.parseDouble(f[1]));
        location.setAccuracy(Float.parseFloat(f[2]));
        location.province = f[3];
        location.city = f[4];
        location.district = f[5];
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
