/*
 * Checks that the heat map's admin mode turns recorded touches into a report for their page. The
 * test records and uploads one tap through the helpers of HeatMapTest, then adds a stray point to
 * the stub server's rows. It opens the floating panel and presses finish, which starts
 * DataPrepareService. The test runs that service itself and waits for ShowHeatMapWebAC to start.
 * It checks the merged point stored in TempStore and the JavaScript paint call the report page
 * makes. The calls must run in this order, because each step reads what the step before it left in
 * shared singletons.
 */
package com.lanvitor.android.sdk.heatmap;

import static com.lanvitor.android.sdk.heatmap.HeatMapTest.await;
import static com.lanvitor.android.sdk.heatmap.HeatMapTest.touch;
import static com.lanvitor.android.sdk.heatmap.HeatMapTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvitor.android.sdk.dataupload.collect.entity.ExtraMetaInfo;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;
import com.lanvitor.android.sdk.heatmap.HeatMapTest.Page;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.R;
import com.lanvitor.android.sdk.heatmap.lib.app.MerApplication;
import com.lanvitor.android.sdk.heatmap.lib.show.DataPrepareService;
import com.lanvitor.android.sdk.heatmap.lib.show.ShowHeatMapWebAC;
import com.lanvitor.android.sdk.heatmap.lib.store.file.TempStore;
import com.lanvitor.android.sdk.heatmap.lib.widget.FloatBuilder;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;
import server.StubServerRunner;

/** The admin panel, in a JVM of its own: the SDK's page registry is one per process. */
@RunWith(StubServerRunner.class)
@Config(application = MerApplication.class)
public class HeatMapAdminTest {

    @Test
    public void adminPanelShowsTheUploadedTouchesOfThePage() throws Exception {
        MerApplication app = (MerApplication) RuntimeEnvironment.getApplication();
        // The SDK, the uploader and then the helper are set up before any page is built, so the
        // page's touches are recorded and the user id "u7" goes into every uploaded row.
        Sdk.init(app, BuildType.PROD, () -> new AccountInfo("u7", "token", "shop", "13800000007"));
        UploadManager.init(app, new ExtraMetaInfo.Builder().build());
        new HeatMapHelper.Builder(app).enableAdminMode().init();
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        upload(touch(page, R.id.btn_yes));
        // a point whose parent the panel's view walk does not index is dropped
        Map<String, String> orphan = new HashMap<>(StubServer.COLLECTED.get("10007").get(0));
        orphan.put("elementPId", "unindexed");
        StubServer.COLLECTED.get("10007").add(orphan);

        // the panel floats over the page: its button opens the menu, whose finish asks for the report
        FloatBuilder.getInstance().floatWindow.mFloatView.performClick();
        page.findViewById(R.id.rl_finish).performClick();
        // getNextStartedService takes the next entry from Robolectric's queue of started services.
        // The finish click must have queued DataPrepareService with the page's class name as its
        // extra.
        Intent prepare = shadowOf(app).getNextStartedService();
        assertEquals(Page.class.getName(), prepare.getStringExtra(DataPrepareService.EXTRA_HOT_MAP_PAGE));
        // Robolectric does not run a started service by itself, so the test creates
        // DataPrepareService from that intent and starts it. Idling the main looper for one second
        // lets the service's posted work run.
        Robolectric.buildService(DataPrepareService.class, prepare).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent[] show = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds while polling.
        await(() -> (show[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ShowHeatMapWebAC.class.getName(), show[0].getComponent().getClassName());
        // The tap made two uploaded events, down and up at the same centre, so they merge into one
        // point with samePointCount 2; the orphan adds no model, which leaves exactly one.
        assertEquals(1, TempStore.getINSTANCE().getModelToShow().size());
        assertEquals(2, TempStore.getINSTANCE().getModelToShow().get(0).samePointCount);

        // the report page paints each point into heatmap.html
        ShowHeatMapWebAC report = Robolectric.buildActivity(ShowHeatMapWebAC.class, show[0]).setup().get();
        assertEquals("file:///android_asset/heatmap.html", shadowOf(report.mWebView).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the test fires onPageFinished itself; the report
        // answers by loading a javascript: URL that calls paintForAndroidWithCount.
        shadowOf(report.mWebView).getWebViewClient().onPageFinished(report.mWebView, "file:///android_asset/heatmap.html");
        assertTrue(shadowOf(report.mWebView).getLastLoadedUrl().startsWith("javascript:paintForAndroidWithCount("));
    }
}
