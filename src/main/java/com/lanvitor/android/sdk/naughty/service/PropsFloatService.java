/*
 * Reuses the log overlay to show the first props history entry as formatted JSON; it shows nothing
 * when the history is null or empty.
 */
package com.lanvitor.android.sdk.naughty.service;

import com.alibaba.fastjson.JSON;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.sdk.naughty.util.history.PropsHistoryUtil;

import java.util.List;

/**
 * 属性浮窗：显示最近一次打开模块的属性
 */
public class PropsFloatService extends LogFloatService {
    @Override
    public CharSequence text() {
        List<PropsHistory> list = PropsHistoryUtil.getPropsHistoryList();
        // Passing true asks fastjson for indented output.
        return list == null || list.isEmpty() ? "" : JSON.toJSONString(list.get(0), true);
    }
}
