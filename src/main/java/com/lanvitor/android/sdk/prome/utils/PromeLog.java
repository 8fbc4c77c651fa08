/*
 * Info logging under the Prome tag that writes only when Prome's config has debug on.
 */
package com.lanvitor.android.sdk.prome.utils;

import android.util.Log;

import com.lanvitor.android.sdk.prome.Prome;

public class PromeLog {
	public static final String TAG = "Prome";

	public static void i(String msg) {
		if (Prome.config.isDebug()) {
			Log.i(TAG, msg);
		}
	}
}
