/*
 * Receives the result of an upgrade check: a new version, none, or failure.
 */
package com.lanvitor.android.sdk.prome.check;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 * 检查更新的结果
 */
public interface CheckListener {

	void hasUpgrade(UpgradeInfo upgradeInfo);

	void noUpgrade();

	void checkFailed();
}
