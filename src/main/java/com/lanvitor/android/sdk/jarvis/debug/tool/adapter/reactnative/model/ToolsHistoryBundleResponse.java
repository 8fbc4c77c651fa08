/*
 * Result passed to `changeBundleVersion` callbacks, holding one of three outcome codes.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model;

public class ToolsHistoryBundleResponse {

    public Code code;

    public enum Code {
        DOWNLOAD,
        SUCCESS,
        FAILED
    }

    public ToolsHistoryBundleResponse(Code code) {
        this.code = code;
    }
}
