/*
 * Callback for the end of a commit; it carries no result.
 */
package com.lanvitor.android.sdk.hototogisu.interfaces;

public interface CommitListener {
    void onFinished();
}
