/*
 * Supplies CheckPolicy instances for the check flow. Both create overloads return a new
 * DfcUpgradePolicy built with the client given here, so each policy builds its request URL from
 * the config current at the time of creation.
 */
package com.lanvitor.android.sdk.prome.impl;

import com.lanvitor.android.sdk.prome.check.CheckPolicy;
import com.lanvitor.android.sdk.prome.check.CheckPolicyFactory;

import okhttp3.OkHttpClient;

/**
 * 创建Dfc更新检查策略
 */
public class DfcCheckPolicyFactory implements CheckPolicyFactory {
	public OkHttpClient okHttpClient;

	public DfcCheckPolicyFactory(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
	}

	@Override
	public CheckPolicy create() {
		return new DfcUpgradePolicy(okHttpClient);
	}

	@Override
	public CheckPolicy create(String data) {
		return new DfcUpgradePolicy(okHttpClient);
	}
}
