package com.lanvitor.watchdog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageActivity;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.networkplugin.activity.CaptureNetActivity;
import com.lanvitor.networkplugin.activity.NetWorkDetailActivity;
import com.lanvitor.networkplugin.helper.NetWorkPlugin;
import com.lanvitor.watchdog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginCenterTest {

    @Before
    public void reset() {
        PluginCenter.plugins.clear();
        PluginCenter.pluginPages.clear();
        NetWorkPlugin.instance = null;
    }

    @Test
    public void registeredPluginIsCreatedListedAndRunFromTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        Sdk.init(app, BuildType.PROD, null);
        // as BaseConfig.initPluginCenter does
        PluginCenter.init(app);
        NetWorkPlugin plugin = NetWorkPlugin.getInstance(app);
        PluginCenter.registerPlugin(plugin, CaptureNetActivity.class.getName(), NetWorkDetailActivity.class.getName());
        assertSame(PluginCenter.pluginManager, plugin.pluginManager);

        Robolectric.buildActivity(OpenPageActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        PluginCenter center = Robolectric.buildService(PluginCenter.class, service).create().get();
        center.switchView.performClick();
        RecyclerView menu = center.menuView.findViewById(R.id.recy_function_checked);
        shadowOf(Looper.getMainLooper()).idle();
        TextView item = menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_Menu);
        assertEquals("抓包中心", item.getText().toString());

        item.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureNetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(OpenPageActivity.class.getName(), opened.getStringExtra("intent_ac_name"));
        assertEquals(null, center.menuView);
    }
}
