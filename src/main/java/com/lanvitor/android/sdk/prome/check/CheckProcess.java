/*
 * Runs one upgrade check. checkUpgrade tells the prompt strategy that a check has started, then
 * passes the listener to the check policy, which answers through hasUpgrade, noUpgrade or
 * checkFailed. With the prompt-strategy constructor, the inner DefaultCheckListener forwards those
 * answers to the strategy, after first saving any found upgrade to the local upgrade file.
 * cancelCheck sets a flag that makes that listener drop any later answer. With the listener
 * constructor, answers go straight to the caller's listener and no prompt strategy is involved.
 */
package com.lanvitor.android.sdk.prome.check;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.prompt.PromptStrategy;
import com.lanvitor.android.sdk.prome.utils.FileUtils;
import com.lanvitor.android.sdk.prome.utils.PromeUtils;

/**
 * 处理检测无线更新的类
 * 根据不同的更新策略，由更新策略决定是否需要检测更新，而后由检测结果
 * 最终由检测更新策略处理器决定是否需要处理
 */
public class CheckProcess {

	//检查的策略
	public CheckPolicy policy;
	//检查结果处理的策略
	public PromptStrategy promptStrategy;
	//检查更新的监听器
	public CheckListener checkListener;
	/**
	 * volatile, so a cancel set on one thread is seen by listener callbacks running on another.
	 */
	public volatile boolean canceled = false;

	public void cancelCheck() {
		canceled = true;
	}

	/**
	 * 运用检查策略去执行这个
	 *
	 * @param policy
	 * @param promptStrategy
	 */
	public CheckProcess(CheckPolicy policy, PromptStrategy promptStrategy) {
		this.policy = policy;
		this.promptStrategy = promptStrategy;
		checkListener = new DefaultCheckListener();

		// The null checks run after the fields are assigned, but a throw still means no instance
		// is returned.
		if (policy == null) {
			throw new IllegalArgumentException("checkPolicy can`t be null");
		}

		if (promptStrategy == null) {
			throw new IllegalArgumentException("promptHandler can`t be null");
		}
	}

	/**
	 * 运用检查策略去执行这个
	 *
	 * @param checkPolicy
	 * @param checkListener 不参与PROME process中
	 */
	public CheckProcess(CheckPolicy checkPolicy, CheckListener checkListener) {
		this.policy = checkPolicy;
		this.checkListener = checkListener;

		if (checkPolicy == null) {
			throw new IllegalArgumentException("checkPolicy can`t be null");
		}

		if (checkListener == null) {
			throw new IllegalArgumentException("checkListener can`t be null");
		}
	}

	/**
	 * 检查更新发起的action
	 */
	public void checkUpgrade() {
		// promptStrategy stays null when the listener constructor is used, so the start notice is
		// skipped then.
		if (promptStrategy != null) {
			promptStrategy.onCheckStart();
		}
		policy.checkUpgrade(checkListener);
	}

	/**
	 * 检查各种回调的处理类
	 */
	public class DefaultCheckListener implements CheckListener {

		private DefaultCheckListener() {
		}

		@Override
		public void hasUpgrade(UpgradeInfo upgradeInfo) {
			if (!canceled) {
				saveLocal(upgradeInfo);
			}
		}

		@Override
		public void noUpgrade() {
			if (!canceled) {
				// A null result is how "no upgrade" reaches the strategy, the same method that
				// receives a found upgrade.
				promptStrategy.onCheckResult(null);
			}
		}

		@Override
		public void checkFailed() {
			if (!canceled) {
				promptStrategy.onCheckFailed();
			}
		}
	}

	/**
	 * A found upgrade reaches onCheckResult only if writing it to the upgrade file succeeds; a
	 * failed write is reported as a failed check instead.
	 */
	private void saveLocal(UpgradeInfo upgradeInfo) {
		if (PromeUtils.saveLocal(upgradeInfo, FileUtils.getUpgradeFilePath())) {
			promptStrategy.onCheckResult(upgradeInfo);
		} else {
			promptStrategy.onCheckFailed();
		}
	}
}
