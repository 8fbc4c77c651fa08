/*
 * Implements the upgrade SDK's prompt interface by starting CheNiuPromptActivity with an
 * "ext_type" extra that names the prompt kind. The lifecycle callbacks record the class of the
 * activity now in front in activityClass. startPrompt reads that class to decide whether to launch
 * at once or to park the type in pendingPromptType. The next onActivityResumed replays any parked
 * type. isPrompting and dismiss compare activityClass with CheNiuPromptActivity. Until the object
 * returned by getLifecycleCallback receives lifecycle events, activityClass stays null, so every
 * startPrompt only parks its type.
 */
package com.lanvitor.matador.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lanvitor.android.sdk.prome.Prome;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.prompt.PromptHandler;
import com.lanvitor.android.sdk.prome.utils.PromeLog;

public class CheNiuPromptHandler implements PromptHandler {

    /**
     * Class of the activity last resumed, or null once that same activity pauses; read by
     * startPrompt, dismiss and isPrompting.
     */
    public Class activityClass;
    /**
     * Holds -1 when nothing is waiting; only one type is kept, so a second parked prompt replaces
     * the first.
     */
    public int pendingPromptType = -1;

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Clears only when the pausing activity is the recorded one, so a pause of
                    // some other class leaves the newer value in place.
                    if (activity.getClass().equals(activityClass)) {
                        activityClass = null;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Set before the replay below so that startPrompt sees a non-null class; if
                    // canPrompt rejects this class, the type simply stays pending for the next
                    // resume.
                    activityClass = activity.getClass();
                    if (pendingPromptType != -1) {
                        startPrompt(pendingPromptType);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }
            };

    @Override
    public void showCheckFailedPrompt() {
        PromeLog.i("showCheckFailedPrompt");
        startPrompt(CheNiuPromptActivity.TYPE_CHECK_FAILED);
    }

    @Override
    public void showCheckingProgress() {
        PromeLog.i("showCheckingProgress");
        startPrompt(CheNiuPromptActivity.TYPE_CHECKING);
    }

    @Override
    public void showConnectedNetworkErrorPrompt() {
        PromeLog.i("showNetworkChangePrompt");
        showErrorMsg("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u7ee7\u7eed\u4e0b\u8f7d",false);
    }

    @Override
    public void showDownloadPrompt() {
        PromeLog.i("showCheckFailedPrompt");
        startPrompt(CheNiuPromptActivity.TYPE_DOWNLOAD);
    }

    @Override
    public void showErrorMsg(String str,boolean hasDiffvolume) {
        // Launches at once without the deferral in startPrompt.
        Intent intent = new Intent(Prome.getContext(), CheNiuPromptActivity.class);
        // The flag chooses between TYPE_ERROR_MSG_WITH_DISMISS and TYPE_ERROR_MSG; the message
        // text travels separately in "ext_msg".
        if (hasDiffvolume) {
            intent.putExtra("ext_type", CheNiuPromptActivity.TYPE_ERROR_MSG_WITH_DISMISS);
        } else {
            intent.putExtra("ext_type", CheNiuPromptActivity.TYPE_ERROR_MSG);
        }
        intent.putExtra("ext_msg", str);
        // Needed because the launch goes through Prome.getContext() rather than through an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Prome.getContext().startActivity(intent);
    }

    @Override
    public void showNoSpacePrompt() {
        PromeLog.i("showNoSpacePrompt");
        startPrompt(CheNiuPromptActivity.TYPE_NO_SPACE);
    }

    @Override
    public void showNoUpgradePrompt() {
        PromeLog.i("showNoUpgradePrompt");
        startPrompt(CheNiuPromptActivity.TYPE_NO_UPGRADE);
    }

    @Override
    public void showNoWritePermissionPrompt() {
        PromeLog.i("showNoPermissionPrompt");
        startPrompt(CheNiuPromptActivity.TYPE_NO_PERMISSON);
    }

    @Override
    public void showUpgradePrompt(UpgradeInfo upgradeInfo) {
        PromeLog.i("showUpgradePrompt");
        startPrompt(CheNiuPromptActivity.TYPE_UPGRADE);
    }

    @Override
    public void showWifiChangePrompt() {
        PromeLog.i("showWifiChangePrompt");
        startPrompt(CheNiuPromptActivity.TYPE_WIFI_CHANGE);
    }

    @Override
    public void dismiss() {
        // Sends the dismiss type only while the prompt activity is in front; otherwise nothing is
        // shown or queued.
        if (CheNiuPromptActivity.class.equals(activityClass)) {
            // startPrompt also clears any pending type when it launches.
            startPrompt(CheNiuPromptActivity.TYPE_DISMISS);
        } else {
            pendingPromptType = -1;
        }
    }

    @Override
    public Application.ActivityLifecycleCallbacks getLifecycleCallback() {
        return lifecycleCallbacks;
    }

    @Override
    public boolean isPrompting() {
        // Only true while the prompt activity itself is resumed, since its pause clears
        // activityClass.
        return CheNiuPromptActivity.class.equals(activityClass);
    }

    /**
     * Shows the prompt now if the current activity allows it, otherwise keeps it
     * pending until the next resumed activity.
     */
    public final void startPrompt(int type) {
        if (activityClass != null && Prome.config.canPrompt(activityClass)) {
            // Cleared before launching so that the next onActivityResumed, which is the prompt
            // activity's own, does not start the same prompt again.
            pendingPromptType = -1;

            Intent intent = new Intent(Prome.getContext(), CheNiuPromptActivity.class);
            intent.putExtra("ext_type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Prome.getContext().startActivity(intent);
        } else {
            // Example: showUpgradePrompt called while no activity is resumed stores TYPE_UPGRADE
            // here, and the next resumed activity that canPrompt accepts launches it.
            pendingPromptType = type;
        }
    }
}
