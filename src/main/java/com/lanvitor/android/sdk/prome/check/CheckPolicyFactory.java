/*
 * Builds check policies, either plain or seeded with externally delivered data.
 */
package com.lanvitor.android.sdk.prome.check;

public interface CheckPolicyFactory {

	CheckPolicy create();

	/**
	 * @param data 外部（如推送）带来的升级信息
	 */
	CheckPolicy create(String data);
}
