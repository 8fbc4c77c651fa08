/*
 * Wraps an activity route as a MethodCallable whose Intent is created once and then kept. Flags
 * added by addClearTopFlag and the class set by queryIntentActivities therefore stay on that
 * Intent. call then passes the same Intent and the params map to ActivityMethodInfo.invoke.
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class ActivityCallable extends MethodCallable<Integer> {

    public final ActivityMethodInfo methodInfo;
    public final Map<String, Object> params;
    public final Intent intent;

    public ActivityCallable(ActivityMethodInfo methodInfo, Map<String, Object> params) {
        super(methodInfo, params);
        this.methodInfo = methodInfo;
        this.params = params;
        this.intent = new Intent();
    }

    public ActivityCallable addClearTopFlag() {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Sets the target class before asking the package manager, with no flags, which activities can
     * handle the intent; an empty list means none matched.
     */
    public List<ResolveInfo> queryIntentActivities(Context context) {
        this.intent.setClass(context, methodInfo.getActivityClass());
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    @Override
    public Integer call(Context context) {
        // the request code is returned, not the activity's result; 0 when started without one
        return (Integer) methodInfo.invoke(context, intent, params);
    }
}
