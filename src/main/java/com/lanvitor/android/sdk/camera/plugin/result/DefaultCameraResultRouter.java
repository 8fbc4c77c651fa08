/*
 * Opens the result screen for a driver-license or driving-license OCR result, handing it the route
 * params as extras.
 */
package com.lanvitor.android.sdk.camera.plugin.result;

import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.sdk.camera.plugin.utils.BundleUtils;

import java.util.Map;

/** Targets of kiriDriverLicenseResult / kiriDrivingLicenseResult: the OCR result ({success, data}) on its screen. */
public class DefaultCameraResultRouter {

    static void start(Context context, Class<?> screen, int routerId, Map<String, Object> params) {
        Intent intent = new Intent(context, screen);
        // Only Serializable values and nulls become extras; map2Bundle skips any others.
        intent.putExtras(BundleUtils.map2Bundle(params));
        // The router id rides under __RouterId__, so the opened screen can read which route opened
        // it.
        intent.putExtra("__RouterId__", routerId);
        context.startActivity(intent);
    }

    public static class DriverLicenseResult {
        public static void open(Context context, int routerId, Map<String, Object> params) {
            start(context, DriverLicenseResultActivity.class, routerId, params);
        }
    }

    public static class DrivingLicenseResult {
        public static void open(Context context, int routerId, Map<String, Object> params) {
            start(context, DrivingLicenseResultActivity.class, routerId, params);
        }
    }
}
