/*
 * One callback per stage of an update check; DefaultPromptStrategy is the implementation shown
 * here.
 */
package com.lanvitor.android.sdk.prome.prompt;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 * 决定一次检查的各个阶段如何提示
 */
public interface PromptStrategy {

	void onCheckStart();

	/**
	 * @param upgradeInfo 无需升级时为 null
	 */
	void onCheckResult(UpgradeInfo upgradeInfo);

	void onCheckFailed();
}
