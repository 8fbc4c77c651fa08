/*
 * Partial IPushPlugin that keeps the Application passed to init as its Context, so getContext
 * returns null until init has run.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import android.app.Application;
import android.content.Context;

/**
 * 实现了部分功能的推送插件
 */
abstract public class PushPlugin implements IPushPlugin {

    public Context context;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void init(Application app, PushParam param) {
        this.context = app;
    }
}
