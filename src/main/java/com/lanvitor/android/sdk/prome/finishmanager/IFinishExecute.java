/*
 * Two callbacks to execute: one on finishing, one on upgrading.
 */
package com.lanvitor.android.sdk.prome.finishmanager;

public interface IFinishExecute {

    void executeFinishCallback();

    void executeUpgradeCallback();
}
