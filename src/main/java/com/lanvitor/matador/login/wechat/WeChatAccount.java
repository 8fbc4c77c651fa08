/*
 * Constructor takes an Android Context and keeps nothing from it.
 */
package com.lanvitor.matador.login.wechat;

import android.content.Context;

public class WeChatAccount {

    public WeChatAccount(Context context) {
    }
}
