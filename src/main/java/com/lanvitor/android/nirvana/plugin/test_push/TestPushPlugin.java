/*
 * Push-test plugin that needs no setup when created, reports a fixed display name, and opens
 * TestPushActivity from the clicked view's context.
 */
package com.lanvitor.android.nirvana.plugin.test_push;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvitor.android.nirvana.plugin.test_push.activity.TestPushActivity;
import com.lanvitor.watchdog.service.helper.Plugin;
import com.lanvitor.watchdog.service.helper.PluginManager;

/**
 * 推送测试插件
 */

public class TestPushPlugin implements Plugin {

    /**
     * Nothing to prepare here, because the test screen gathers all of its state itself when it
     * opens.
     */
    @Override
    public void onCreate(Context context, PluginManager pluginManager) {

    }

    @Override
    public void onPluginClick(View pluginView) {
        Intent intent = new Intent(pluginView.getContext(), TestPushActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 可在非 Activity 的 context 中跳转
        pluginView.getContext().startActivity(intent);
    }

    @Override
    public String getPluginName() {
        return "推送测试插件";
    }
}
