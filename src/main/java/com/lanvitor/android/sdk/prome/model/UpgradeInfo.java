/*
 * Plain mutable record of one available upgrade: where to download it, its expected MD5 and size,
 * description, version and strategy. Prome reads it back from local storage to start a download.
 * When no prompt is showing, Prome checks the finished file against fileMd5 before installing.
 */
package com.lanvitor.android.sdk.prome.model;

/**
 * 一次检查得到的新版本，保存在本地供界面与下载读取
 */
public class UpgradeInfo {
	public String downloadUrl;
	/**
	 * MD5.checkMD5 in Prome compares this with the downloaded file, and a mismatch blocks the
	 * automatic install.
	 */
	public String fileMd5;
	public long fileSize;
	public String refreshUrl;
	public String upgradeDesc;
	public String upgradeVersion;
	/**
	 * 0 无需升级，1 强制，2 建议，3 被动
	 */
	public int upgradeStrategy;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setRefreshUrl(String refreshUrl) {
		this.refreshUrl = refreshUrl;
	}

	public String getUpgradeDesc() {
		return upgradeDesc;
	}

	public void setUpgradeDesc(String upgradeDesc) {
		this.upgradeDesc = upgradeDesc;
	}

	public String getUpgradeVersion() {
		return upgradeVersion;
	}

	public void setUpgradeVersion(String upgradeVersion) {
		this.upgradeVersion = upgradeVersion;
	}

	public int getUpgradeStrategy() {
		return upgradeStrategy;
	}

	public void setUpgradeStrategy(int upgradeStrategy) {
		this.upgradeStrategy = upgradeStrategy;
	}
}
