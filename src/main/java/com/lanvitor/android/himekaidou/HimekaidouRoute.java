/*
 * Handles a routed upload request. It picks the internal or the default uploader from the
 * apiChannel string, uploads a local file, and delivers a result map to Router.invokeCallback
 * under the caller's requestCode.
 */
package com.lanvitor.android.himekaidou;

import com.lanvitor.android.router.core.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由导航
 */
public final class HimekaidouRoute {

    public static void _upload(int requestCode, String filePath,
                               String directoryName, String fileName,
                               String apiChannel) {
        Himekaidou himekaidou;
        // Only the exact string "internal" selects the internal instance; null or any other value
        // uses the default one.
        if ("internal".equals(apiChannel)) {
            himekaidou = Himekaidou.getInternal();
        } else {
            himekaidou = Himekaidou.getDefault();
        }
        himekaidou.uploadFile(filePath, directoryName, fileName, new Callback<String>() {
            @Override
            public void onSuccess(String url) {
                Router.invokeCallback(requestCode, newResult(true, "上传成功", url));
            }

            @Override
            public void onFailure(Exception e) {
                // The message is whatever Himekaidou produced: either the missing-file message or
                // the upload-failure message that includes the local path.
                Router.invokeCallback(requestCode, newResult(false, e.getMessage(), null));
            }
        });
    }

    public static Map newResult(boolean success, String message, String data) {
        return buildResult(success, message, data);
    }

    /**
     * The "msg" and "url" keys are added only when their values are non-null. A failure result
     * therefore has no "url" key.
     */
    public static Map<String, Object> buildResult(boolean success, String message, String data) {
        Map<String, Object> json = new HashMap<>(3);
        json.put("success", success);
        if (message != null) {
            json.put("msg", message);
        }
        if (data != null) {
            json.put("url", data);
        }
        return json;
    }
}
