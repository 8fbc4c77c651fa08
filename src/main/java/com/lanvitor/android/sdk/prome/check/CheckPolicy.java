/*
 * Runs an upgrade check and reports through the given listener.
 */
package com.lanvitor.android.sdk.prome.check;

/**
 * 检查更新的策略：向哪里、怎样询问新版本
 */
public interface CheckPolicy {

	void checkUpgrade(CheckListener callback);
}
