/*
 * Reads the device location through the AMap location client and reports it as a string-keyed map
 * via Router.invokeCallback with a caller-supplied code. open checks permission, then the system
 * location switch, then normalises its timing arguments. It then starts a client whose listener
 * keeps the most accurate fix, saves it to SharedPreferences as JSON, and decides when to report
 * and destroy the client. When locating is not possible, or the timeout is zero, getLastResult
 * reports the saved map instead, marked "last", or "failure" when nothing is saved.
 */
package com.lanvitor.android.sdk.map.router;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.router.core.Router;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AmapRouter {

    public static final String TAG = "AmapRouter";
    /**
     * Passed to the permission dialog and appended to the "failure:" location type, so a pending
     * prompt can be told apart from a plain failure.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 100;
    /**
     * Lower bound on the update interval in milliseconds; smaller non-negative values are raised
     * to it.
     */
    public static final Long MIN_INTERVAL = 1000L;
    public static final String HAS_PERMISSION = "hasPermission";
    public static final String IS_ENABLE = "isEnable";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ACCURACY = "accuracy";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String DISTRICT = "district";
    public static final String ALTITUDE = "altitude";
    public static final String SPEED = "speed";
    public static final String G_COORD = "gcoord";
    public static final String TIMESTAMP = "timestamp";
    public static final String LOCATION_TYPE = "locationType";
    public static final String GEO_POINT = "geopoint";
    /**
     * SharedPreferences file name; PREF_GPS_KEY holds the last result map as Gson JSON.
     */
    public static final String PREF_GPS = "PREF_AMAP_GPS";
    public static final String PREF_GPS_KEY = "PREF_AMAP_GPS_KEY";



    public static void last(Context context, int code) {
        Map<String, Object> result = new HashMap<>(30);
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_GPS, Context.MODE_PRIVATE);
        getLastResult(code, result, sharedPref);
    }

    /**
     * Fills the caller's map, so fields already put in, such as HAS_PERMISSION, travel with the
     * reply. Saved keys of the same name overwrite them, and IS_ENABLE is then forced to false.
     */
    public static void getLastResult(int code, Map<String, Object> result, SharedPreferences sharedPref) {
        String jsonStr = sharedPref.getString(PREF_GPS_KEY, null);
        if (TextUtils.isEmpty(jsonStr)) {
            result.put(LOCATION_TYPE, "failure");
            Router.invokeCallback(code, result);
            return;
        }

        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        // Gson reads JSON numbers into a Map<String, Object> as Double, so a saved accuracy comes
        // back as a Double rather than the Float the listener stored.
        Map<String, Object> result1 = new Gson().fromJson(jsonStr, type);
        result.putAll(result1);
        result.put(IS_ENABLE, false);
        result.put(LOCATION_TYPE, "last");
        Router.invokeCallback(code, result);
    }

    public static void open(final Context context, Long interval, Long timeout, Long highAccuracyTimeout, Float accuracy, Boolean requestPermission, final int callbackCode) {
        final Map<String, Object> result = new HashMap<>(30);
        boolean hasLocationPermission = AmapRouter.hasLocationPermission(context);//权限问题
        result.put(HAS_PERMISSION, hasLocationPermission);
        if (requestPermission == null) {
            requestPermission = false;
        }
        // Without permission no location is tried: either the dialog is shown and "failure:100" is
        // reported at once, or plain "failure" is reported.
        if (!((Boolean) result.get(HAS_PERMISSION))) {
            if (requestPermission) {
                AmapRouter.requestPermission((Activity) context, result);
                Router.invokeCallback(callbackCode, result);
            } else {
                result.put(LOCATION_TYPE, "failure");
                Router.invokeCallback(callbackCode, result);
            }
            return;
        }

        boolean isLocationEnabled = AmapRouter.isLocationEnabled(context);//位置信息开关
        result.put(IS_ENABLE, isLocationEnabled);
        final SharedPreferences sharedPref = context.getSharedPreferences(PREF_GPS, Context.MODE_PRIVATE);
        // With both providers off, the saved result is returned instead of starting the client.
        if (!((Boolean) result.get(IS_ENABLE))) {
            AmapRouter.getLastResult(callbackCode, result, sharedPref);
            return;
        }

        // Interval: null or negative gives 2000 ms, 0 to 999 becomes 1000, and larger values stay.
        // Example: 500 gives 1000.
        long intervalLong = 2000;
        if (interval != null && interval >= 0) {
            if (interval < MIN_INTERVAL) {
                intervalLong = MIN_INTERVAL;
            } else {
                intervalLong = interval;
            }
        }

        // 0 means the first successful fix is reported without waiting for accuracy.
        long highAccuracyTimeoutLong = 0;
        if (highAccuracyTimeout != null && highAccuracyTimeout >= 0) {
            highAccuracyTimeoutLong = highAccuracyTimeout;
        }

        // Timeout defaults to 3000 ms and is never below highAccuracyTimeout: a timeout of 1000
        // with a highAccuracyTimeout of 5000 gives 5000.
        long timeoutLong = 3000;
        if (timeout != null && timeout >= 0) {
            if (timeout < highAccuracyTimeoutLong) {
                timeoutLong = highAccuracyTimeoutLong;
            } else {
                timeoutLong = timeout;
            }
        }

        // Reached only when timeout is passed as 0 and highAccuracyTimeout ends up 0; the saved
        // result is then reported without locating.
        if (timeoutLong == 0) {
            AmapRouter.getLastResult(callbackCode, result, sharedPref);
            return;
        }

        // The threshold defaults to 100 when null or negative, and a fix counts as precise when
        // its accuracy value is at or below it.
        float accuracyFloat = 100;
        if (accuracy != null && !(accuracy < 0)) {
            accuracyFloat = accuracy;
        }


        final float accuracyFloatFinal = accuracyFloat;
        final long intervalLongFinal = intervalLong;
        final long highAccuracyTimeoutLongFinal = highAccuracyTimeoutLong;
        final long timeoutLongFinal = timeoutLong;

        final AMapLocationClient mapLocationClient = new AMapLocationClient(context);//高德地图API
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(intervalLongFinal);
        mapLocationClient.setLocationOption(option);

        //定位开始时的时间
        final long startTime = SystemClock.elapsedRealtime();
        AMapLocationListener amapLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    // result is shared across callbacks, so ACCURACY holds the last kept fix, and
                    // 0 means no fix has been kept yet.
                    float oldAccuracy = 0;
                    if (result.containsKey(ACCURACY) && result.get(ACCURACY) != null) {
                        oldAccuracy = (float) result.get(ACCURACY);
                    }

                    boolean canUpdate = true;  //位置信息是否有更新
                    float currentAcc = aMapLocation.getAccuracy();
                    // A fix replaces the kept one only if its accuracy value is not larger.
                    // Example: with 30 kept, a new 50 leaves the 30 fix in place, while a new 20
                    // replaces it.
                    if (oldAccuracy != 0 && !(oldAccuracy >= currentAcc)) {
                        canUpdate = false;
                    }
                    if (canUpdate) {
                        //获取基本信息
                        result.put(GEO_POINT, aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                        result.put(LATITUDE, aMapLocation.getLatitude());
                        result.put(LONGITUDE, aMapLocation.getLongitude());
                        result.put(CITY, aMapLocation.getCity());
                        result.put(STATE, aMapLocation.getProvince());
                        result.put(DISTRICT, aMapLocation.getDistrict());
                        result.put(ALTITUDE, aMapLocation.getAltitude());
                        result.put(ACCURACY, currentAcc);
                        result.put(SPEED, aMapLocation.getSpeed());
                        result.put(G_COORD, "GCJ02"); //coord
                        // Time since boot, not wall-clock time.
                        result.put(TIMESTAMP,SystemClock.elapsedRealtime());
                    }

                    Log.d(TAG,result.toString());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Saved on every successful callback, even when the new fix was not kept, so
                    // getLastResult always sees the newest map.
                    editor.putString(PREF_GPS_KEY, new Gson().toJson(result));
                    editor.apply();

                    if (highAccuracyTimeoutLongFinal == 0) {  //无需等待高精度定位
                        Router.invokeCallback(callbackCode, result);
                        mapLocationClient.stopLocation();
                        mapLocationClient.onDestroy();
                    } else {
                        long timeDiff = SystemClock.elapsedRealtime()-startTime;
                        Log.d(TAG,"TIME DIFF:"+Long.toString(timeDiff)+"ms");
                        // Past the timeout, the kept fix is reported whatever its accuracy.
                        // Otherwise this callback's own accuracy must be within the threshold and
                        // highAccuracyTimeout must have passed; if not, the client keeps running
                        // until the next interval. Example with highAccuracyTimeout 5000, timeout
                        // 8000 and threshold 100: a fix of 50 at 2 s waits, and a fix of 40 at 6 s
                        // is reported.
                        if (timeDiff >= timeoutLongFinal) {
                            Router.invokeCallback(callbackCode, result);
                            mapLocationClient.stopLocation();
                            mapLocationClient.onDestroy();
                        } else if (aMapLocation.getAccuracy() <= accuracyFloatFinal) {
                            if (timeDiff >= highAccuracyTimeoutLongFinal) {
                                Router.invokeCallback(callbackCode, result);
                                mapLocationClient.stopLocation();
                                mapLocationClient.onDestroy();
                            }
                        }
                    }

                } else {
                    //定位失败
                    mapLocationClient.stopLocation();
                    mapLocationClient.onDestroy();
                    Log.d(TAG,aMapLocation.getErrorInfo());
                    // Error code 12 is handled as missing permission: HAS_PERMISSION becomes false
                    // and the dialog is shown, as in the check at the start. Every other code
                    // reports "failure". The client is already stopped, so either way one reply
                    // ends the session.
                    if (aMapLocation.getErrorCode() == 12) {
                        result.put(HAS_PERMISSION, false);
                        AmapRouter.requestPermission((Activity) context, result);
                        Router.invokeCallback(callbackCode, result);
                    } else {
                        result.put(LOCATION_TYPE, "failure");
                        Router.invokeCallback(callbackCode, result);
                    }
                }

            }
        };

        mapLocationClient.setLocationListener(amapLocationListener);
        // Returns at once; every reply for this call comes later from the listener.
        mapLocationClient.startLocation();


    }


    /**
     * Both coarse and fine permissions must be granted, and a failed package lookup returns false.
     */
    public static boolean hasLocationPermission(Context context) {
        boolean hasPermission = false;
        try {
            int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            hasPermission = AmapRouter.selfPermissionGranted(context, targetSdkVersion, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    AmapRouter.selfPermissionGranted(context, targetSdkVersion, Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * True when either the GPS or the network provider is on; a missing LocationManager counts as
     * off.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsEnabled || networkEnabled) return true;
        return false;
    }

    /**
     * Only starts the system prompt. The user's answer goes to the Activity with
     * PERMISSIONS_REQUEST_CODE, so result is marked "failure:100" now.
     */
    public static void requestPermission(Activity activity, Map<String, Object> result) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, PERMISSIONS_REQUEST_CODE);
        result.put(LOCATION_TYPE, "failure" + ":" + PERMISSIONS_REQUEST_CODE);
    }

    public static boolean selfPermissionGranted(Context context, int targetSdkVersion, String permission) {
        boolean result = true;
        // Below Android M permissions are granted at install time, so true is returned. For apps
        // targeting below M, PermissionChecker also consults app ops, which the ContextCompat
        // check alone does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }
}
