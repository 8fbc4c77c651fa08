/*
 * Static entry points that show or hide the custom keyboard through the KeyboardHelper singleton.
 */
package com.lanvitor.android.sdk.keyboard;

import android.content.Context;

/**
 * 自定义键盘主动端（路由 callKeyboard）
 */
public final class KeyboardInitiator {

    // routerId: 按键文字和键盘高度通过这个Id回调
    public static void openKeyboard(Context context, int routerId, String type) {
        // The type picks the key set and row layout that KeyboardManager stores under that type.
        KeyboardHelper.getInstance().show(routerId, type, context);
    }

    // 收起键盘，回调高度0
    public static void hideKeyboard(Context context) {
        // Calls hide on the same KeyboardHelper singleton that show uses.
        KeyboardHelper.getInstance().hide(context, true);
    }
}
