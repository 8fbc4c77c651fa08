/*
 * Reads and writes the system clipboard as plain text and reports every outcome through
 * Router.invokeCallback under the caller's requestCode, built with DataUtil.generateResult. A null
 * context is thrown instead of reported. After that, each path ends in exactly one callback:
 * success, missing content, missing parameter or request failed. Both methods run synchronously.
 */
package com.lanvitor.android.sdk.morty.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.morty.photo.constant.ResponseCode;
import com.lanvitor.android.sdk.morty.photo.util.DataUtil;

import java.util.HashMap;
import java.util.Map;

public class ClipBoard {

    /**
     * 获取剪切板内容
     * 返回Map，key为content
     *
     * @param context     上下文
     */
    public static void get(Context context, int requestCode) {
        // A null context is thrown as a RuntimeException, so the caller gets no callback for this
        // request.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.REQUEST_FAILED, "获取剪切板内容失败", null));
                return;
            }
            // No primary clip is treated as an empty clipboard, not as a failure.
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData == null) {
                Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.NO_EXIST_ERROR, "剪贴板中无内容", null));
                return;
            }
            // Only the first item is read. An empty clip or an item with no text throws here, and
            // the catch reports a failure.
            String result = clipData.getItemAt(0).getText().toString();
            // Empty text gets the same no-content response as a missing clip.
            if (!TextUtils.isEmpty(result)) {
                Map<String, String> hashMap = new HashMap<>(1);
                hashMap.put("content", result);
                Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.SUCCESS, "获取成功", hashMap));
            } else {
                Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.NO_EXIST_ERROR, "剪贴板中无内容", null));
            }
        } catch (Exception e) {
            Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.REQUEST_FAILED, "获取剪贴板内容失败", null));
        }
    }


    /**
     * 保存内容到剪切板
     * 返回Map，包含2组参数(content 复制的内容 ; result 提示操作结果)
     *
     * @param context     上下文
     * @param content     要保存的内容
     */
    public static void save(Context context, int requestCode, String content) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // Sized for the content and result keys. It is only filled once the content is known to be
        // non-empty.
        Map<String, Object> hashMap = new HashMap<>(3);
        if (TextUtils.isEmpty(content)) {
            Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.MISSING_PARAMETER, "复制的内容不能为空", null));
            return;
        }
        hashMap.put("content", content);
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                hashMap.put("result", false);
                Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.REQUEST_FAILED, "保存到剪切板失败", hashMap));
                return;
            }
            // result is set to true before the write. If setPrimaryClip throws, the catch sets it
            // to false, so a failed write never reports true.
            hashMap.put("result", true);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
            Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.SUCCESS, "保存成功", hashMap));
        } catch (Exception e) {
            hashMap.put("result", false);
            Router.invokeCallback(requestCode, DataUtil.generateResult(ResponseCode.REQUEST_FAILED, "保存到剪切板失败", hashMap));
        }
    }

}
