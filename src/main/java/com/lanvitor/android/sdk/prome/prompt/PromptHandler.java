/*
 * DefaultPromptStrategy calls only the first four show methods; the rest name download,
 * network-change, storage, permission and error-message prompts, and dismiss and isPrompting close
 * or query whatever is currently shown.
 */
package com.lanvitor.android.sdk.prome.prompt;

import android.app.Application;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 * 由宿主实现的升级界面
 */
public interface PromptHandler {

	void showCheckingProgress();

	void showUpgradePrompt(UpgradeInfo upgradeInfo);

	void showNoUpgradePrompt();

	void showCheckFailedPrompt();

	void showDownloadPrompt();

	void showWifiChangePrompt();

	void showConnectedNetworkErrorPrompt();

	void showNoSpacePrompt();

	void showNoWritePermissionPrompt();

	void showErrorMsg(String msg, boolean hasDiffvolume);

	void dismiss();

	boolean isPrompting();

	/**
	 * Prome.init 注册它，以便处理者知道当前界面
	 */
	Application.ActivityLifecycleCallbacks getLifecycleCallback();
}
