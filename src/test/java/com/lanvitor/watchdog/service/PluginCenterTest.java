/*
 * Registers a TestPushPlugin with PluginCenter and checks that it is listed in the floating menu
 * and starts its activity on click. PluginCenter.init records a service start, and that intent
 * builds the service. Clicking switchView opens the menu, and running an item closes it, leaving
 * menuView null.
 */
package com.lanvitor.watchdog.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.nirvana.plugin.test_push.TestPushPlugin;
import com.lanvitor.android.nirvana.plugin.test_push.activity.TestPushActivity;
import com.lanvitor.watchdog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class PluginCenterTest {

    @Test
    public void registeredPluginIsListedInTheMenuAndRunsOnClick() {
        Application app = RuntimeEnvironment.getApplication();
        // plugins is static, so registrations from earlier tests are cleared first.
        PluginCenter.plugins.clear();
        // as BaseConfig.initPluginCenter and initPush do
        PluginCenter.init(app);
        PluginCenter.registerPlugin(new TestPushPlugin());

        Intent service = shadowOf(app).getNextStartedService();
        // The recorded intent from init is used to build and create the real service.
        PluginCenter center = Robolectric.buildService(PluginCenter.class, service).create().get();
        center.switchView.performClick();
        RecyclerView menu = center.menuView.findViewById(R.id.recy_function_checked);
        // Idles the main looper so the menu's list lays out before its first holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView item = menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_Menu);
        assertEquals("推送测试插件", item.getText().toString());

        item.performClick();
        assertEquals(TestPushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once an item has run, the menu is closed and its view reference dropped.
        assertEquals(null, center.menuView);
    }
}
