/*
 * Carries the result of a bundle load: a status of DOING, SUCCESS or FAILED, plus a string
 * payload.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

public class H5Response {
    public Code code;
    public String data;

    public enum Code {
        DOING,
        SUCCESS,
        FAILED
    }

    public H5Response(Code code, String data) {
        this.code = code;
        this.data = data;
    }
}
