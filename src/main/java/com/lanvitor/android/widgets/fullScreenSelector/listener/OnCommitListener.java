/*
 * Receives the result a selector commits, typed T.
 */
package com.lanvitor.android.widgets.fullScreenSelector.listener;

public interface OnCommitListener<T> {
    void onCommit(T result);
}
