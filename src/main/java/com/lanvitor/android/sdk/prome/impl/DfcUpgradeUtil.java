/*
 * Turns a server UpgradeModel into the UpgradeInfo used by the check flow. It copies the download,
 * checksum, size and text fields and derives a numeric strategy, where 0 means no upgrade.
 */
package com.lanvitor.android.sdk.prome.impl;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.model.UpgradeModel;
import com.lanvitor.android.sdk.prome.utils.PlatformUtils;

public class DfcUpgradeUtil {
	/**
	 * Returns 0 when the model says no upgrade is needed, or when versionCompare of the app
	 * version against the new version code is zero or positive. Otherwise FORCE maps to 1, ADVICE
	 * to 2, PASSIVE to 3, and any other string to 0.
	 */
	public static int getUpgradeStrategy(UpgradeModel upgradeModel){
		if (!upgradeModel.isNeedUpgrade()) {
			return 0;
		}

		if (PlatformUtils.versionCompare(PlatformUtils.getAppVersion(),
				upgradeModel.getNewVersionCode()) >= 0) {
			return 0;
		}

		final String strategy = upgradeModel.getUpgradeStrategy();

		switch (strategy) {
			case "PASSIVE":
				return 3;
			case "FORCE":
				return 1;
			case "ADVICE":
				return 2;

		}
		return 0;
	}
	public static UpgradeInfo map(UpgradeModel upgradeModel){
		//映射model
		final UpgradeInfo upgradeInfo = new UpgradeInfo();
		upgradeInfo.setDownloadUrl(upgradeModel.getDownloadUrl());
		upgradeInfo.setFileMd5(upgradeModel.getNewMd5());
		upgradeInfo.setFileSize(upgradeModel.getNewSize());
		upgradeInfo.setRefreshUrl(upgradeModel.getRefreshUrl());
		upgradeInfo.setUpgradeDesc(upgradeModel.getUpgradeCopy());
		upgradeInfo.setUpgradeVersion(upgradeModel.getNewVersionName());
		// The policies read this value: 0 leads to noUpgrade, anything else to hasUpgrade.
		upgradeInfo.setUpgradeStrategy(getUpgradeStrategy(upgradeModel));

		return upgradeInfo;
	}
}
