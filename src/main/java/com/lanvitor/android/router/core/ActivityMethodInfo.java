/*
 * Describes the launch of one activity as a routed method that returns int and whose param list
 * always ends with an unnamed Context param. from builds the two variants of one activity, "open"
 * and "open.present", which differ only in newTask. invoke copies the params into an optional
 * "_AllParams_" map as strings and into the intent as extras through fillIntent. It then starts
 * the activity and returns the request code, or 0.
 */
package com.lanvitor.android.router.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ParamUtils;

/**
 * see {@link MethodInfo}
 * <p>
 * this guy is the information of {@link Activity}-{@code open} like things
 */
@SuppressWarnings({"unchecked", "WeakerAccess", "unused"})
public final class ActivityMethodInfo extends IntentMethodInfo {

    // Copies the given params and appends a Context param last, for example (a, b) becomes (a, b,
    // Context); an empty array gives just (Context).
    public static MethodInfo.ParamInfo[] withContextParam(MethodInfo.ParamInfo... params) {
        List<MethodInfo.ParamInfo> list = new ArrayList<>(Arrays.asList(params));
        list.add(MethodInfo.ParamInfo.newTypeOf(Context.class));
        return list.toArray(new MethodInfo.ParamInfo[list.size()]);
    }

    public final boolean newTask;
    public final Class<?> activityClass;

    public ActivityMethodInfo(BaseModule declareModule, boolean nativeOnly, Class<?> activityClass, boolean newTask, MethodInfo.ParamInfo... paramInfos) {
        super(
                declareModule,
                activityClass,
                nativeOnly,
                int.class,
                newTask ? "open.present" : "open",
                withContextParam(paramInfos)
        );
        this.activityClass = activityClass;
        this.newTask = newTask;
    }

    /**
     * creates both the plain {@code open} and the {@code open.present} method info of an activity
     */
    public static List<ActivityMethodInfo> from(BaseModule module, boolean nativeOnly, Class<?> activityClass, MethodInfo.ParamInfo... paramInfos) {
        List<ActivityMethodInfo> list = new ArrayList<>(2);
        list.add(new ActivityMethodInfo(module, nativeOnly, activityClass, false, paramInfos));
        list.add(new ActivityMethodInfo(module, nativeOnly, activityClass, true, paramInfos));
        return list;
    }

    public boolean isRequestActivityNewTask() {
        return newTask;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    @Override
    public Object invoke(Context context, Intent intent, @NonNull Map<String, Object> params) {
        // Unboxes the request code that the MethodCallable constructor stored; if the
        // "__RouterId__" entry is absent, unboxing null throws NullPointerException.
        int requestCode = (Integer) params.get("__RouterId__");
        HashMap allParams = (HashMap) params.get("_AllParams_");
        // The merge runs only when the caller supplied an "_AllParams_" map; otherwise nothing is
        // collected.
        if (allParams != null)
            allParams.putAll(ParamUtils.toStringMap(params));
        intent.setClass(context, activityClass);
        fillIntent(intent, params);

        // With an Activity context, the request code goes to startActivityForResult and is
        // returned, and NEW_TASK is added only for the open.present variant. Any other context
        // always gets NEW_TASK, which Android requires for starts outside an activity, and 0 is
        // returned because no result can come back.
        if ((context instanceof Activity)) {
            if (newTask)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).startActivityForResult(intent, requestCode);
            return requestCode;
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0;
        }
    }
}
