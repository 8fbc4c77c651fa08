/*
 * Reads and writes a list of history strings through the router's "storage" service, using a key
 * built from the instance's tag. Callers fetch the list asynchronously with list, whose callback
 * receives the stored strings, and add one entry at a time with push. Both methods report storage
 * failures with a toast rather than by throwing; the only exceptions are for an empty tag or a
 * null history. Because both calls build the key from the tag in the same way, a reader and a
 * writer must use the same tag to see the same entries.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class OpenPageHistoryManager {
    public Context mContext;

    public String mTag;

    /**
     * Rejects a null or empty tag because the tag is the only part of the storage key that varies.
     */
    public OpenPageHistoryManager(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag 不能为空");
        }
        this.mContext = context;
        this.mTag = tag;
    }

    /**
     * Storage key shared by list and push; for example, tag "rn" gives "rn.history".
     */
    private String generateKey() {
        return mTag + ".history";
    }

    public void list(final ToolsLambdaCallback<List<String>> callback) {
        try {
            IntellijCall.create("storage", "get")
                    .put("key", generateKey())
                    .call(mContext, new Callback() {
                        @Override
                        public void onResult(Map<String, Object> result) {
                            Object error = result.get("error");
                            Object value = result.get("value");
                            List<String> histories = new ArrayList<>();
                            // The "not_exist_error" code is treated as having no stored history:
                            // no toast is shown, and the callback still receives the empty list.
                            if (error instanceof String && !TextUtils.isEmpty(((String) error))) {
                                if (!TextUtils.equals(((String) error), "not_exist_error")) {
                                    Toast.makeText(mContext, "数据获取失败: " + error, Toast.LENGTH_SHORT).show();
                                }
                            } else if (value instanceof Map) {
                                Map<String, List<String>> valueMap = (Map) value;
                                // The value map is looked up with the same key, and whatever it
                                // holds there is passed on as the list.
                                histories = valueMap.get(generateKey());
                            }
                            // The callback also runs after an error, in which case it receives the
                            // empty list created above.
                            if (callback != null) {
                                callback.onCallback(histories);
                            }
                        }
                    });
        } catch (Exception e) {
            // Only failures thrown while building or dispatching the call land here; in that case
            // the callback is never invoked.
            e.printStackTrace();
            Toast.makeText(mContext, "数据获取失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void push(String history) {
        if (history == null) {
            throw new IllegalArgumentException("history 不能为空");
        }
        // The single entry is wrapped in a one-element JSON array string, so "a::b::c" becomes
        // ["a::b::c"], and sent under the key as a "patch" with the "array" parameter.
        String value = new Gson().toJson(Collections.singletonList(history));
        Map map = Collections.singletonMap(generateKey(), value);
        try {
            IntellijCall.create("storage", "patch")
                    .put("array", map)
                    .call(mContext, new Callback() {
                        @Override
                        public void onResult(Map<String, Object> result) {
                            Object error = result.get("error");
                            if (error instanceof String && !TextUtils.isEmpty(((String) error))) {
                                Toast.makeText(mContext, "数据存储失败: " + error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "数据存储失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
