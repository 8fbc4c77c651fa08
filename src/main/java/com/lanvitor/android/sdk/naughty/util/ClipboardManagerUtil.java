/*
 * Puts plain text on the system clipboard through the application from RNManager, labelled with
 * the RN utils tag.
 */
package com.lanvitor.android.sdk.naughty.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanvitor.android.sdk.naughty.RNManager;

public class ClipboardManagerUtil {
    public static void setText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) RNManager.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(RNUtils.TAG, text));
    }
}
