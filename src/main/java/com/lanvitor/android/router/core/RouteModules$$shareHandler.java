/*
 * Adds one MethodInfo whose invoke takes an Activity, the boxed router id and the panel settings
 * from the call's argument map, passes them to PureShareSDK.open and gives back void.class.
 */
package com.lanvitor.android.router.core;

import android.app.Activity;

import com.lanvitor.android.sdk.pureshare.PureShareSDK;

import java.util.List;
import java.util.Map;

/**
 * Registers the single route "open" on PureShareSDK: the share panel with the given channels and
 * extra operations.
 */
public class RouteModules$$shareHandler extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                PureShareSDK.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("title", String.class, true),
                        new MethodInfo.ParamInfo("content", String.class, true),
                        new MethodInfo.ParamInfo("url", String.class, true),
                        new MethodInfo.ParamInfo("image", String.class, true),
                        new MethodInfo.ParamInfo("isTitleHidden", Boolean.class, true),
                        new MethodInfo.ParamInfo("channels", List.class, true),
                        new MethodInfo.ParamInfo("operations", List.class, true)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The value under the null key is cast to Activity, so a plain Context throws
                // ClassCastException here. channels and operations use unchecked List<String>
                // casts, so a list with other element types still passes this line, and absent
                // keys arrive as null.
                PureShareSDK.open(
                        (Activity) methodParams.get(null),
                        (Integer) methodParams.get("__RouterId__"),
                        (String) methodParams.get("title"),
                        (String) methodParams.get("content"),
                        (String) methodParams.get("url"),
                        (String) methodParams.get("image"),
                        (Boolean) methodParams.get("isTitleHidden"),
                        (List<String>) methodParams.get("channels"),
                        (List<String>) methodParams.get("operations")
                );
                return void.class;
            }
        });
    }


}
