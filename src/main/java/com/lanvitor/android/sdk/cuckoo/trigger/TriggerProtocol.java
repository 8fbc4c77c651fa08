/*
 * Static router-facing entry points that forward enable changes and queries to Cuckoo by trigger
 * name.
 */
package com.lanvitor.android.sdk.cuckoo.trigger;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.cuckoo.Cuckoo;

import java.util.Collections;

/**
 * 触发器的协议
 */
public class TriggerProtocol {
    /**
     * 改变指定触发器的可用性
     */
    public static void changeTriggerEnable(String triggerName, int enable) {
        Cuckoo.changeTriggerEnable(triggerName, enable);
    }

    /**
     * 检查触发器是否可用
     */
    public static void isTriggerEnable(int callbackId, String triggerName) {
        // The boolean is returned as 1 or 0 under the key "result" to the callback registered as
        // callbackId.
        Router.invokeCallback(callbackId, Collections.<String, Object>singletonMap("result", Cuckoo.isTriggerEnable(triggerName) ? 1 : 0));
    }

    /**
     * 临时修改（不存储到磁盘）触发器的可用性
     */
    public static void tempChangeTriggerEnable(String triggerName, int enable) {
        Cuckoo.tempChangeTriggerEnable(triggerName, enable);
    }
}
