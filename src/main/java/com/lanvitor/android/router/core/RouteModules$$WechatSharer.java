/*
 * Registers four router methods that share content through OpenMiniRoute: shareToSession,
 * shareToMimiProgram, shareToTimeline and shareTextToSession. Each entry pairs a route name and a
 * ParamInfo list with an anonymous invoke that reads the same keys from the parameter map, casts
 * them and calls the OpenMiniRoute static method of the same name. Unlike the Context-based
 * modules, every invoke here casts the null-key value to Activity, so the caller must store an
 * Activity there. All four return void.class, the return type given in their constructors.
 */
package com.lanvitor.android.router.core;

import android.app.Activity;

import com.lanvitor.android.sdk.shareaction.open.OpenMiniRoute;

import java.util.List;
import java.util.Map;

public class RouteModules$$WechatSharer extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // The ten ParamInfo entries are listed in the same order as the arguments of the
        // shareToSession call below, with __RouterId__ first, so the two lists can be checked
        // against each other line by line.
        methodInfoList.add(new MethodInfo(
                this,
                OpenMiniRoute.class,
                false,
                void.class,
                "shareToSession",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("isShareMiniProgram", Boolean.class, true),
                        new MethodInfo.ParamInfo("miniProgramProps", String.class, true),
                        new MethodInfo.ParamInfo("shareImageURLString", String.class, true),
                        new MethodInfo.ParamInfo("showCallbackWindow", Boolean.class, true),
                        new MethodInfo.ParamInfo("title", String.class, true),
                        new MethodInfo.ParamInfo("desc", String.class, true),
                        new MethodInfo.ParamInfo("shareURLString", String.class, true),
                        new MethodInfo.ParamInfo("thumbURLString", String.class, true),
                        new MethodInfo.ParamInfo("compressImage", Integer.class, true)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // If the null-key value is a Context but not an Activity, this cast throws a
                // ClassCastException before any sharing happens, and a key missing from the map
                // casts to null.
                OpenMiniRoute.shareToSession(
                        (Activity) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (Boolean) methodParams.get("isShareMiniProgram"),
                        (String) methodParams.get("miniProgramProps"),
                        (String) methodParams.get("shareImageURLString"),
                        (Boolean) methodParams.get("showCallbackWindow"),
                        (String) methodParams.get("title"),
                        (String) methodParams.get("desc"),
                        (String) methodParams.get("shareURLString"),
                        (String) methodParams.get("thumbURLString"),
                        (Integer) methodParams.get("compressImage")
                );
                return void.class;
            }
        });
        // Both the route name and the target method are spelled shareToMimiProgram, so callers
        // must send exactly that string.
        methodInfoList.add(new MethodInfo(
                this,
                OpenMiniRoute.class,
                false,
                void.class,
                "shareToMimiProgram",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("miniProgramProps", String.class, true),
                        new MethodInfo.ParamInfo("shareImageURLString", String.class, true),
                        new MethodInfo.ParamInfo("showCallbackWindow", Boolean.class, true)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // Only the mini-program fields and showCallbackWindow are read, so any title, desc
                // or URL keys a caller sends are not used by this entry.
                OpenMiniRoute.shareToMimiProgram(
                        (Activity) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (String) methodParams.get("miniProgramProps"),
                        (String) methodParams.get("shareImageURLString"),
                        (Boolean) methodParams.get("showCallbackWindow")
                );
                return void.class;
            }
        });
        // The timeline entry reads title but not desc, isShareMiniProgram or miniProgramProps,
        // matching the six arguments of the shareToTimeline call.
        methodInfoList.add(new MethodInfo(
                this,
                OpenMiniRoute.class,
                false,
                void.class,
                "shareToTimeline",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("shareImageURLString", String.class, true),
                        new MethodInfo.ParamInfo("title", String.class, true),
                        new MethodInfo.ParamInfo("shareURLString", String.class, true),
                        new MethodInfo.ParamInfo("thumbURLString", String.class, true),
                        new MethodInfo.ParamInfo("compressImage", Integer.class, true)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                OpenMiniRoute.shareToTimeline(
                        (Activity) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (String) methodParams.get("shareImageURLString"),
                        (String) methodParams.get("title"),
                        (String) methodParams.get("shareURLString"),
                        (String) methodParams.get("thumbURLString"),
                        (Integer) methodParams.get("compressImage")
                );
                return void.class;
            }
        });
        // Apart from the router id, this entry reads only the text value and passes it on.
        methodInfoList.add(new MethodInfo(
                this,
                OpenMiniRoute.class,
                false,
                void.class,
                "shareTextToSession",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("text", String.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The router id is cast to Integer although its ParamInfo says int.class, because
                // a Map<String, Object> can only hold the boxed value.
                OpenMiniRoute.shareTextToSession(
                        (Activity) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (String) methodParams.get("text")
                );
                return void.class;
            }
        });
    }


}
