/*
 * FinishManager.FinishCode values tell the host how checking ended.
 */
package com.lanvitor.android.sdk.prome.finishmanager;

/**
 * 升级流程结束（或需要升级）时通知宿主
 */
public interface IPromeFinishCallback {

    void onFinishCheck(FinishManager.FinishCode finishCode);

    void onNeedUpgrade();
}
