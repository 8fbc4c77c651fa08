/*
 * Forwards an image/video picker request to the router's "captureMedia" module and reports the
 * outcome under the caller's request code. browsePhoto copies every option into one parameter map,
 * parses it into a route and calls it with the given context. The router's reply is wrapped by
 * DataUtil.generateResult into a code/success/message/data map and handed to Router.invokeCallback
 * with the same requestCode. Nothing is returned directly, so callers must wait for the result
 * keyed by requestCode.
 */
package com.lanvitor.android.sdk.morty.photo;

import android.content.Context;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.morty.photo.constant.ResponseCode;
import com.lanvitor.android.sdk.morty.photo.util.DataUtil;

import java.util.HashMap;
import java.util.Map;

public class PickImageRouter {

    /**
     * The route intent is built from this module and method pair, which selects the picker.
     */
    public static final String OLD_MODULE_NAME = "captureMedia";
    public static final String OLD_METHOD_NAME = "open";

    /**
     * 打开图片选择页
     */
    public static void browsePhoto(final Context context,//Context, 页面跳转上下文
                                   final int requestCode,//请求码
                                   Integer maxPicCount,//最大选取图片张数
                                   Integer startNum,
                                   Integer maxVideoNum,//最大选取视频数
                                   Integer startVideoNum,
                                   String type,//image | video | image-video | video-image, 类型
                                   String pickerType,//TAKEPHOTO | ALBUM, 图片选取类型
                                   Integer needEdit,//是否可编辑
                                   Integer supportVideo,//是否支持视频
                                   Long videoMaxDuration,//视频最大时长
                                   String waterMark,
                                   Integer  templateType,
                                   String[] templateArray,
                                   String[] templateArrayVAndroid,
                                   String[] templateArrayHAndroid,
                                   String waterMarkImage,
                                   Boolean saveAlbum,
                                   String takePicProtocol,
                                   String albumProtocol) {
        // HashMap's default load factor is 0.75, so capacity 30 gives a table of 32 with a resize
        // threshold of 24. That is above the at most 19 entries put here, so the map never
        // rehashes.
        Map<String, Object> params = new HashMap<>(30);
        // The boxed options are stored even when null, so the receiving module sees the key with a
        // null value rather than a missing key.
        params.put("maxPicCount", maxPicCount);
        params.put("startNum", startNum);
        params.put("maxVideoNum", maxVideoNum);
        params.put("startVideoNum", startVideoNum);
        params.put("type", type);
        params.put("pickerType", pickerType);
        params.put("needEdit", needEdit);
        params.put("supportVideo", supportVideo);
        params.put("videoMaxDuration", videoMaxDuration);
        params.put("waterMark", waterMark);
        params.put("templateType", templateType);

        // The three template arrays are handled differently from the other options: a null array
        // is left out of the map, so its key is absent instead of mapped to null.
        if (templateArray != null)
            params.put("templateArray", templateArray);

        if (templateArrayVAndroid != null)
            params.put("templateArrayVAndroid", templateArrayVAndroid);

        if (templateArrayHAndroid != null)
            params.put("templateArrayHAndroid", templateArrayHAndroid);

        params.put("waterMarkImage", waterMarkImage);
        params.put("saveAlbum", saveAlbum);
        params.put("takePicProtocol", takePicProtocol);
        params.put("albumProtocol", albumProtocol);

        RouteIntent intent = RouteIntent.createWithParams(OLD_MODULE_NAME, OLD_METHOD_NAME, params);
        Router.parse(intent)
                .call(context, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> response) {
                        // Any non-null "error" value, whatever its type, is treated as failure. In
                        // both branches the full router response is passed along as the data
                        // field.
                        if (response.get("error") != null) {
                            Map<String, Object> result = DataUtil.generateResult(ResponseCode.NO_PROTOCOL_ERROR, "按钮协议执行失败", response);
                            Router.invokeCallback(requestCode, result);
                        } else {
                            Map<String, Object> result = DataUtil.generateResult(ResponseCode.SUCCESS, "选取成功", response);
                            Router.invokeCallback(requestCode, result);
                        }

                    }
                });
    }

}
