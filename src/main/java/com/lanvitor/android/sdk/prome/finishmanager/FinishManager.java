/*
 * Shares one finish code across the process and holds one registered callback. init resets the
 * code to NO_UPGRADE and stores the callback; setFinishCode records the outcome.
 * executeFinishCallback delivers the code once and then drops the callback, while
 * executeUpgradeCallback leaves the callback in place.
 */
package com.lanvitor.android.sdk.prome.finishmanager;

import androidx.annotation.NonNull;

public class FinishManager implements IFinishExecute {

    public static FinishCode sFinishCode = FinishCode.NO_UPGRADE;
    public IPromeFinishCallback mCallback;

    public static final FinishManager INSTANCE = new FinishManager();

    public void init(IPromeFinishCallback iPromeFinishCallback) {
        //重置结束状态
        sFinishCode = FinishCode.NO_UPGRADE;

        //注册回调
        if (iPromeFinishCallback == null) {
            // A null callback still resets the code but keeps any callback registered earlier.
            return;
        }
        mCallback = iPromeFinishCallback;
    }

    @Override
    public void executeFinishCallback() {
        if (mCallback != null) {
            mCallback.onFinishCheck(sFinishCode);
            // Cleared so the finish result is delivered at most once per registration.
            mCallback = null;
        }
    }

    @Override
    public void executeUpgradeCallback() {
        if (mCallback != null) {
            mCallback.onNeedUpgrade();
        }
    }

    public void setFinishCode(@NonNull FinishCode finishCode) {
        sFinishCode = finishCode;
    }

    public enum FinishCode {
        //检查时发生错误
        ERROR,
        //无需升级
        NO_UPGRADE,
        //刚刚升级
        UPGRADED,
        //取消升级
        CANCEL
    }
}
