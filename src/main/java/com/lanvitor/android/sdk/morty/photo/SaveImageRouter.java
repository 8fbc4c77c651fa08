/*
 * Saves an image URL through the router's "saveimage" module, first asking for storage permissions
 * when an Activity is available. saveImage checks the URL and runs the permission request. Only
 * after that does it call next, which builds the route and forwards the module's response under
 * requestCode.
 */
package com.lanvitor.android.sdk.morty.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.widget.permissions.RxPermissions;
import com.lanvitor.android.sdk.morty.photo.constant.ResponseCode;
import com.lanvitor.android.sdk.morty.photo.util.DataUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class SaveImageRouter {

    public static final String OLD_MODULE_NAME = "saveimage";
    public static final String OLD_METHOD_NAME = "open";

    /**
     * The router's response goes to invokeCallback as is, without the code/success/message wrapper
     * that saveImage's failure paths get from DataUtil.
     */
    public static void next(final Context context, String url, final int requestCode) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("url", url);
        RouteIntent intent = RouteIntent.createWithParams(OLD_MODULE_NAME, OLD_METHOD_NAME, params);
        Router.parse(intent)
                .call(context, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> response) {
                        Router.invokeCallback(requestCode, response);
                    }
                });
    }

    /**
     * @param url 待保存的图片url
     */

    public static void saveImage(final Context context,//页面跳转上下文
                                 final int requestCode,//请求码
                                 final String url) {
        // A null URL ends with a MISSING_PARAMETER result before any permission prompt or route
        // call.
        if (url == null) {
            Map<String, Object> result = DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "未获取到图片的url", null);
            Router.invokeCallback(requestCode, result);
            return;
        }
        // The permission helper needs an Activity, so any other context skips the prompt and goes
        // straight to next.
        if (context instanceof Activity) {
            RxPermissions rxPermissions = new RxPermissions((Activity) context);

            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // True leads to the save through next; false reports NO_PERMISSION and
                            // no route is called.
                            if (granted) {
                                next(context, url, requestCode);
                            } else {
                                Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.NO_PERMISSION, "没有权限保存图片", null));
                            }
                        }
                    });

        } else {
            next(context, url, requestCode);
        }

    }

}
