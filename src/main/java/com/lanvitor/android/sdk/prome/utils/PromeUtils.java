/*
 * Persists UpgradeInfo and FileDownloadModel as UTF-8 JSON through one shared Gson, and builds the
 * download model for a new version with its apk, temp and info paths under the prome directory.
 * Failures never throw: a failed write logs and returns false, a failed read returns null.
 */
package com.lanvitor.android.sdk.prome.utils;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 升级信息与下载状态在本地以 json 文件保存
 */
public class PromeUtils {
	public static final Gson GSON = new Gson();

	public static boolean saveLocal(UpgradeInfo upgradeInfo, String path) {
		return write(upgradeInfo, path);
	}

	public static boolean saveLocal(FileDownloadModel model) {
		return write(model, model.getInfoFilePath());
	}

	public static UpgradeInfo getUpgradeInfoFromLocal(String path) {
		return read(path, UpgradeInfo.class);
	}

	public static FileDownloadModel getDownloadModelFromLocal(String path) {
		return read(path, FileDownloadModel.class);
	}

	/**
	 * 新版本安装包的下载状态（尚未开始）；文件以版本名命名
	 */
	public static FileDownloadModel create(UpgradeInfo upgradeInfo) {
		// A version of 6.2 gives upgrade_6.2.apk, upgrade_6.2.apk.tmp and upgrade_6.2.download in
		// the prome directory, so each version keeps its own files.
		String name = "upgrade_" + upgradeInfo.getUpgradeVersion();
		File dir = FileUtils.getPromeDir();
		FileDownloadModel model = new FileDownloadModel();
		model.url = upgradeInfo.getDownloadUrl();
		model.targetFilePath = new File(dir, name + ".apk").getPath();
		model.tempFilePath = model.targetFilePath + ".tmp";
		model.infoFilePath = new File(dir, name + ".download").getPath();
		// A zero or negative size from the server is stored as -1.
		model.total = upgradeInfo.getFileSize() > 0 ? upgradeInfo.getFileSize() : -1;
		return model;
	}

	public static void deleteDownloadFiles(FileDownloadModel model) {
		FileUtils.deleteFile(model.getTempFilePath());
		FileUtils.deleteFile(model.getTargetFilePath());
		FileUtils.deleteFile(model.getInfoFilePath());
	}

	private static boolean write(Object object, String path) {
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(GSON.toJson(object).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			PromeLog.i("save " + path + " failed: " + e);
			return false;
		}
	}

	private static <T> T read(String path, Class<T> type) {
		try {
			// A missing file and malformed JSON both yield null, and Gson also returns null for an
			// empty file.
			return GSON.fromJson(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8), type);
		} catch (Exception e) {
			return null;
		}
	}
}
