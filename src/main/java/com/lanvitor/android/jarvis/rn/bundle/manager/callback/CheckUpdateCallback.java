/*
 * Receives the outcome of an update check: whether an update is needed, a message, readiness,
 * total size and the target bundles.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.callback;

import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;

import java.util.List;

/**
 * 检查更新的结果
 */
public interface CheckUpdateCallback {
    void onChecked(boolean isNeedUpdate, String updateMessage, boolean isReady, int totalUpdateSize, List<RNBundle> targetBundles);
}
