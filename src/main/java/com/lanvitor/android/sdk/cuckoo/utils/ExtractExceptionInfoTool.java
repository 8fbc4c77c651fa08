/*
 * Turns a throwable into its printed stack trace text and walks its cause chain to the root.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 提取异常的完整堆栈与根因
 */
public class ExtractExceptionInfoTool {

    public String getStackTraceInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The innermost cause, or the throwable itself when it has none.
     */
    public Throwable getCause(Throwable throwable) {
        Throwable cause = throwable;
        // The self-reference check stops a cause that points back to itself; for a chain A→B→C the
        // result is C.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
