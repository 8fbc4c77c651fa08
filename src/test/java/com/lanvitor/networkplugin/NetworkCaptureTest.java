/*
 * Runs one request through the network capture plugin and follows it to the list and detail
 * screens. The test wires the plugin into NetworkSdk as an OkHttp interceptor and registers it
 * with PluginCenter. It makes a request while an app page is on top, then opens the capture list
 * from the plugin click. Finally it expands the host group and opens the request's detail.
 */
package com.lanvitor.networkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageActivity;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.networkplugin.activity.CaptureNetActivity;
import com.lanvitor.networkplugin.activity.NetWorkDetailActivity;
import com.lanvitor.networkplugin.helper.NetWorkPlugin;
import com.lanvitor.watchdog.service.PluginCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Request;
import server.StubServer;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class NetworkCaptureTest {

    @Test
    public void requestIsRecordedListedAndShownInDetail() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Sdk.init(app, BuildType.PROD, null);
        // Clearing the static instance makes getInstance build a plugin for this test's
        // Application.
        NetWorkPlugin.instance = null;
        // as BaseConfig.initPluginCenter does
        PluginCenter.init(app);
        NetWorkPlugin plugin = NetWorkPlugin.getInstance(app);
        PluginCenter.registerPlugin(plugin, CaptureNetActivity.class.getName(), NetWorkDetailActivity.class.getName());
        // As an interceptor, the plugin sees each request made through NetworkSdk's client.
        NetworkSdk.addConfiguration(builder -> builder.addInterceptor(plugin));

        // The app page is created before the request, so it is the current activity when the
        // capture list opens.
        OpenPageActivity page = Robolectric.buildActivity(OpenPageActivity.class).setup().get();
        // execute runs synchronously, so the request is recorded before the plugin is clicked;
        // close releases the response.
        NetworkSdk.getOkHttpClient().newCall(new Request.Builder()
                .url("https://config.vendor.example/envs?appName=matador").build()).execute().close();

        // registerPlugin gave the plugin the center's manager, which it then uses to open its
        // pages.
        assertEquals(PluginCenter.pluginManager, plugin.pluginManager);
        plugin.onPluginClick(page.getWindow().getDecorView());
        Intent opened = shadowOf(app).getNextStartedActivity();
        CaptureNetActivity capture = Robolectric.buildActivity(CaptureNetActivity.class, opened).setup().get();
        // the plugin's own pages don't count as the page on top: the list shows the app page's requests
        assertEquals(OpenPageActivity.class.getName(), PluginCenter.pluginManager.getCurrentActivityName());
        // Idles the main looper so the list's posted work runs before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // one group per host, collapsed; a click opens it
        assertEquals(1, capture.logAdapter.getItemCount());
        RecyclerView.ViewHolder group = capture.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("https://config.vendor.example", ((TextView) group.itemView.findViewById(R.id.tv_title)).getText().toString());
        // Expanding the group places the request row at position 1.
        group.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder request = capture.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("/envs?appName=matador", ((TextView) request.itemView.findViewById(R.id.tv_content)).getText().toString());

        request.itemView.findViewById(R.id.cv_btn).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        NetWorkDetailActivity detailActivity = Robolectric.buildActivity(NetWorkDetailActivity.class, detail).setup().get();
        // The detail shows the query string as a key: value line.
        assertEquals("appName: matador", detailActivity.httpVo.requestParams);
        assertTrue(detailActivity.httpVo.responseBody.contains("\"key\": \"PRO\""));
    }
}
