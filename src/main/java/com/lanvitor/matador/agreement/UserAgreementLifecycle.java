package com.lanvitor.matador.agreement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Checks for a newer user agreement each time the app comes to the foreground (its first started
 * activity); the check asks the server only when someone is logged in.
 */
public class UserAgreementLifecycle implements Application.ActivityLifecycleCallbacks {
    public int startedActivities;

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            new UserAgreementController().checkProtocol(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
