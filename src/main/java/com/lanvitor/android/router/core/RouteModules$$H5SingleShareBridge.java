/*
 * Adds three MethodInfo entries, one each for H5ShareRoute.shareLink, shareText and sharePic. Each
 * entry's invoke takes the Activity from the null key and the other values by name from the
 * argument map. It then calls the matching static method and gives back void.class.
 */
package com.lanvitor.android.router.core;

import android.app.Activity;

import com.lanvitor.android.jarvis.webview.bridge.model.ShareLinkItem;
import com.lanvitor.android.jarvis.webview.bridge.model.SharePicItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareTextItem;
import com.lanvitor.android.sdk.pureshare.open.H5ShareRoute;

import java.util.List;
import java.util.Map;

/**
 * Registers three single-share routes on H5ShareRoute. Each reads its item under its own method
 * name, as the bridge puts it.
 */
public class RouteModules$$H5SingleShareBridge extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // The ParamInfo list names the keys that invoke reads; "platform" is passed true and the
        // item false as the third argument.
        methodInfoList.add(new MethodInfo(
                this,
                H5ShareRoute.class,
                false,
                void.class,
                "shareLink",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("platform", Integer.class, true),
                        new MethodInfo.ParamInfo("shareLink", ShareLinkItem.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // platform is read as a boxed Integer, so a missing key reaches shareLink as null
                // and a non-Integer value fails this cast.
                H5ShareRoute.shareLink(
                        (Activity) methodParams.get(null),
                        (Integer) methodParams.get("platform"),
                        (ShareLinkItem) methodParams.get("shareLink")
                );
                return void.class;
            }
        });
        // shareText has no platform entry, so its invoke passes only the Activity and the
        // ShareTextItem.
        methodInfoList.add(new MethodInfo(
                this,
                H5ShareRoute.class,
                false,
                void.class,
                "shareText",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("shareText", ShareTextItem.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                H5ShareRoute.shareText(
                        (Activity) methodParams.get(null),
                        (ShareTextItem) methodParams.get("shareText")
                );
                return void.class;
            }
        });
        methodInfoList.add(new MethodInfo(
                this,
                H5ShareRoute.class,
                false,
                void.class,
                "sharePic",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("platform", Integer.class, true),
                        new MethodInfo.ParamInfo("sharePic", SharePicItem.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // Same shape as shareLink: the Activity from the null key, platform as Integer,
                // then the SharePicItem under the key "sharePic".
                H5ShareRoute.sharePic(
                        (Activity) methodParams.get(null),
                        (Integer) methodParams.get("platform"),
                        (SharePicItem) methodParams.get("sharePic")
                );
                return void.class;
            }
        });
    }


}
