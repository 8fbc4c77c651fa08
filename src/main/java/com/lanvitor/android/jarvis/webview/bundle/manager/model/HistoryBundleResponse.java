/*
 * Holds only the status of a history rollback: DOWNLOAD, SUCCESS or FAILED.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

public class HistoryBundleResponse {
    public static enum Code {
        DOWNLOAD,
        SUCCESS,
        FAILED
    }

    public Code code;

    public HistoryBundleResponse(Code code) {
        this.code = code;
    }
}
