/*
 * Argument-free click callback for the SC dialog buttons.
 */
package com.lanvitor.android.sdk.widget.dialog.listener;

public interface OnButtonClickListener {
    void onButtonClick();
}
