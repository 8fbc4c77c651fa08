/*
 * Contract for recording a gesture's touches in order (start, add, end), plus restoring events and
 * dropping the held reference.
 */
package com.lanvitor.android.sdk.heatmap.lib;

import android.view.MotionEvent;

import java.util.List;

public interface IOptionEvent {
    //启动保存事件数据
    void startStoreEvent(MotionEvent event);

    //添加保存事件数据
    void addStoreEvent(MotionEvent event);

    //结束保存事件数据
    void endStoreEvent(MotionEvent event);

    //恢复事件
    List<MotionEvent> restoreEvent();

    void removeRef();
}
