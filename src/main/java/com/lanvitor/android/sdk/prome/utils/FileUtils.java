/*
 * File-system helpers for the upgrade flow: locating and creating the prome directory, naming the
 * saved upgrade-info file, deleting by path, locale-fixed formatting and free-space lookup.
 */
package com.lanvitor.android.sdk.prome.utils;

import android.content.Context;

import com.lanvitor.android.sdk.prome.Prome;

import java.io.File;
import java.util.Locale;

public class FileUtils {

	/**
	 * 升级文件所在目录：应用外部私有目录（安装器可读），没有时用内部目录；FileProvider 共享它
	 */
	public static File getPromeDir() {
		Context context = Prome.getContext();
		File base = context.getExternalFilesDir(null);
		File dir = new File(base == null ? context.getFilesDir() : base, "prome");
		dir.mkdirs();
		return dir;
	}

	public static String getUpgradeFilePath() {
		return new File(getPromeDir(), "upgrade.info").getPath();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	public static String formatString(String format, Object... args) {
		return String.format(Locale.ENGLISH, format, args);
	}

	public static long getFreeSpaceBytes(String path) {
		// Measures the parent directory because the target file may not exist yet; getAbsoluteFile
		// gives even a bare relative name a parent.
		return new File(path).getAbsoluteFile().getParentFile().getUsableSpace();
	}
}
