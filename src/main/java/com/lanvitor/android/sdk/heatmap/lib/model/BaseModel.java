/*
 * Common status fields of a server answer: code, success and message.
 */
package com.lanvitor.android.sdk.heatmap.lib.model;

public class BaseModel {
    public int code;
    public boolean success;
    public String msg;
}
