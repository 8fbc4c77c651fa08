/*
 * Device and app queries for the upgrade flow: installed version name, dotted version comparison,
 * network state, notification permission, and handing a downloaded APK to the system installer.
 * getAppVersion and the network checks read Prome's context; the notification and install calls
 * take one as an argument.
 */
package com.lanvitor.android.sdk.prome.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.lanvitor.android.sdk.prome.Prome;

import java.io.File;

public class PlatformUtils {

	public static String getAppVersion() {
		Context context = Prome.getContext();
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A missing or unreadable version becomes an empty string, which versionCompare counts
			// as 0.
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 按点分的数字段比较版本，缺少的段记为 0："6.1.3" 小于 "6.2"
	 */
	public static int versionCompare(String version1, String version2) {
		String[] parts1 = version1 == null ? new String[0] : version1.split("\\.");
		String[] parts2 = version2 == null ? new String[0] : version2.split("\\.");
		// Runs to the longer length so extra segments count: 6.1.3 against 6.2 returns negative at
		// the second segment, while 6.2 against 6.2.0 compares equal.
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int diff = Integer.compare(number(parts1, i), number(parts2, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int index) {
		try {
			// A segment like 2-beta fails to parse and counts as 0, so 1.2-beta compares equal to
			// 1.0.
			return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean hasNetwork() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkOnWifiType() {
		NetworkInfo info = activeNetwork();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) Prome.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/**
	 * 交给系统安装器；N 起经 FileProvider（authority 为 包名.prome.fileprovider）授权读取
	 */
	public static void installApk(Context context, File file) {
		// A content Uri from FileProvider is used from N on; the read-grant flag lets the
		// installer open it, and NEW_TASK lets a non-Activity context start it.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".prome.fileprovider", file)
				: Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(uri, "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
