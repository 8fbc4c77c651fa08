/*
 * Holds one log message as an IData record, with a setter and a getter for its single field.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

import com.lanvitor.android.sdk.hototogisu.interfaces.IData;

/** One logcat line. */
public class LogData implements IData {
    public String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
