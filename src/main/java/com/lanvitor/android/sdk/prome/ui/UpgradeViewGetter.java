/*
 * Lets the host build the new-version view itself; the upgrade and cancel listeners are passed in
 * for the returned view to attach to its own controls.
 */
package com.lanvitor.android.sdk.prome.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 * 提供"发现新版本"的视图
 */
public interface UpgradeViewGetter {

	View getUpgradeView(Context context, ViewGroup parent, UpgradeInfo upgradeInfo,
						View.OnClickListener onUpgrade, View.OnClickListener onCancel);
}
