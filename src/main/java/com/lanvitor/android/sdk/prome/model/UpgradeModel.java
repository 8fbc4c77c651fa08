/*
 * Version record from the upgrade server, kept as received: the strategy stays text and the
 * version code is a string. The class has getters only, so its public fields are the only way to
 * fill it, and UpgradeInfo holds the stored form used by downloads.
 */
package com.lanvitor.android.sdk.prome.model;

/**
 * 升级服务器应答的版本记录
 */
public class UpgradeModel {
	public boolean needUpgrade;
	public String newVersionCode;
	public String newVersionName;
	/**
	 * FORCE / ADVICE / PASSIVE
	 */
	public String upgradeStrategy;
	public String downloadUrl;
	public String newMd5;
	public long newSize;
	public String refreshUrl;
	public String upgradeCopy;

	public boolean isNeedUpgrade() {
		return needUpgrade;
	}

	public String getNewVersionCode() {
		return newVersionCode;
	}

	public String getNewVersionName() {
		return newVersionName;
	}

	public String getUpgradeStrategy() {
		return upgradeStrategy;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getNewMd5() {
		return newMd5;
	}

	public long getNewSize() {
		return newSize;
	}

	public String getRefreshUrl() {
		return refreshUrl;
	}

	public String getUpgradeCopy() {
		return upgradeCopy;
	}
}
