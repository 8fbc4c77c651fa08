/*
 * A check policy for upgrade data handed over as a JSON string instead of being fetched.
 * checkUpgrade parses the string into UpgradeModel and maps it to UpgradeInfo. A nonzero mapped
 * strategy reports hasUpgrade and zero reports noUpgrade; any exception while parsing or mapping
 * becomes checkFailed. Callbacks run synchronously on the caller's thread.
 */
package com.lanvitor.android.sdk.prome.impl;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.prome.check.CheckListener;
import com.lanvitor.android.sdk.prome.check.CheckPolicy;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.model.UpgradeModel;

/**
 * 接收App传递过来的升级信息升级
 */
public class DfcPushUpgradePolicy implements CheckPolicy {

	public String upgradeInfo;
	public Gson gson = new Gson();

	public DfcPushUpgradePolicy(String upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}

	@Override
	public void checkUpgrade(CheckListener callback) {
		try {
			UpgradeModel upgradeModel = gson.fromJson(upgradeInfo, UpgradeModel.class);
			UpgradeInfo upgradeInfo = DfcUpgradeUtil.map(upgradeModel);
			if (upgradeInfo.getUpgradeStrategy() != 0) {
				callback.hasUpgrade(upgradeInfo);
			} else {
				callback.noUpgrade();
			}
		} catch (Exception e) {
			callback.checkFailed();
		}
	}
}
