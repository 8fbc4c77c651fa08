/*
 * Turns the stages of an update check into calls on the host's PromptHandler; the manual flag,
 * fixed at construction, decides whether any stage other than a found upgrade shows something.
 */
package com.lanvitor.android.sdk.prome.prompt;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 * 启动时的静默检查只在有新版本时提示；手动检查（manual）还提示检查中、已是最新与失败
 */
public class DefaultPromptStrategy implements PromptStrategy {

	public final PromptHandler handler;
	public final boolean manual;

	public DefaultPromptStrategy(PromptHandler handler, boolean manual) {
		this.handler = handler;
		this.manual = manual;
	}

	@Override
	public void onCheckStart() {
		if (manual) handler.showCheckingProgress();
	}

	@Override
	public void onCheckResult(UpgradeInfo upgradeInfo) {
		// A non-null result always prompts, whether the check was manual or silent.
		if (upgradeInfo != null) {
			handler.showUpgradePrompt(upgradeInfo);
		} else if (manual) {
			handler.showNoUpgradePrompt();
		}
	}

	@Override
	public void onCheckFailed() {
		if (manual) handler.showCheckFailedPrompt();
	}
}
