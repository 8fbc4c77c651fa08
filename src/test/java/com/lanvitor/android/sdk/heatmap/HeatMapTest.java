/*
 * Tests the touch recorder of the heat map SDK end to end under Robolectric, with a stub collect
 * server. A Page built on a Mer* activity gets wrapped inflaters and layouts. Taps dispatched to
 * its root reach MotionEventWorkerService as a list of EventStoreModel. upload() drives that
 * service through SAVE and then SEND, and waits until the server has the rows. Other tests cover
 * the list fragment adapter, the SQL store cleanup, the log file cache, sending again after
 * network failures, and the wrapper inflater's clone and error paths. The static helpers touch,
 * upload and await are shared with HeatMapAdminTest.
 */
package com.lanvitor.android.sdk.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.util.Xml;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvitor.android.sdk.dataupload.collect.entity.ExtraMetaInfo;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.R;
import com.lanvitor.android.sdk.heatmap.lib.activity.MerCompatActivity;
import com.lanvitor.android.sdk.heatmap.lib.app.MerApplication;
import com.lanvitor.android.sdk.heatmap.lib.fragment.MerListFragmentV4;
import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;
import com.lanvitor.android.sdk.heatmap.lib.store.file.FileStoreHelper;
import com.lanvitor.android.sdk.heatmap.lib.store.file.TempStore;
import com.lanvitor.android.sdk.heatmap.lib.store.sql.SqlOptionsImp;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.view.WrapperLinearLayout;
import com.lanvitor.android.sdk.heatmap.lib.worker.MotionEventWorkerService;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutInflater;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutInflater2;
import com.lanvitor.android.sdk.net.NetWorkUtil;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = MerApplication.class)
public class HeatMapTest {

    /** A page of a host app that records its touches, as the SDK asks (extends a Mer* class). */
    public static class Page extends MerCompatActivity {
        /**
         * Root view of the page. touch() sends its events here, so they pass through the wrapped
         * layout that records them.
         */
        View content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The SDK swaps in its wrapper inflater, so the inflated root is a
            // WrapperLinearLayout; the first test checks this.
            content = getLayoutInflater().inflate(R.layout.heatmap_popview_report_time_select, null);
            setContentView(content);
        }
    }

    MerApplication app;

    @Before
    public void setUp() {
        // Each test starts with the SDK and the uploader set up with the same account, and the
        // UserID that uploaded rows carry comes from it.
        app = (MerApplication) RuntimeEnvironment.getApplication();
        Sdk.init(app, BuildType.PROD, () -> new AccountInfo("u7", "token", "shop", "13800000007"));
        UploadManager.init(app, new ExtraMetaInfo.Builder().build());
    }

    @Test
    public void touchesOnAWrappedLayoutAreRecordedWithTheirView() {
        // The helper is set up before the page is built, the order every touch test here follows.
        new HeatMapHelper.Builder(app).init();
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertTrue(page.getLayoutInflater() instanceof WrapperLayoutInflater2);
        assertTrue(page.content instanceof WrapperLinearLayout);

        // One tap gives exactly two events, ACTION_DOWN and then ACTION_UP, both handed over in a
        // single service start.
        ArrayList<EventStoreModel> events = touch(page, R.id.btn_yes);
        assertEquals(2, events.size());
        assertEquals(MotionEvent.ACTION_DOWN, events.get(0).action);
        assertEquals(MotionEvent.ACTION_UP, events.get(1).action);
        assertEquals(Page.class.getName(), events.get(1).pageTag);
        // The id is checked by its suffix only, since the prefix holds the package. The id is also
        // the assertion message, so a failure shows it.
        assertTrue(events.get(1).viewResourceID, events.get(1).viewResourceID.endsWith("btn_yes"));
    }

    @Test
    public void recordedTouchesAreUploadedAsPlugin10007() throws Exception {
        new HeatMapHelper.Builder(app).init();
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        upload(touch(page, R.id.btn_yes));

        // The first row the stub server collected for plugin 10007 carries the page's class name
        // as pageId and the account's user id.
        Map<String, String> row = StubServer.COLLECTED.get("10007").get(0);
        assertEquals(Page.class.getName(), row.get("pageId"));
        assertEquals("u7", row.get("UserID"));
    }

    @Test
    public void anEmptyRecordFileLeftByAFailedWriteHoldsNoTouchesBack() throws Exception {
        new HeatMapHelper.Builder(app).init();
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        FileStoreHelper.initINSTANCE(app);
        // An empty mer_0.tmp is placed in the record directory before the tap. upload() has await
        // assertions, so the test fails if the empty file keeps the new events from reaching the
        // server.
        new File(FileStoreHelper.getINSTANCE().getEventRecordFileDir(), "mer_0.tmp").createNewFile();
        upload(touch(page, R.id.btn_yes));
    }

    @Test
    public void aListFragmentShowsTheAdapterSetBeforeItsView() {
        new HeatMapHelper.Builder(app).init();
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        MerListFragmentV4 fragment = new MerListFragmentV4();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(page, android.R.layout.simple_list_item_1, Collections.singletonList("row"));
        // The adapter is set while the fragment has no view yet; commitNow creates the view, and
        // its list must show that same adapter object.
        fragment.setListAdapter(adapter);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = fragment.getView().findViewById(android.R.id.list);
        assertSame(adapter, list.getAdapter());
    }

    @Test
    public void storedEventsSurviveTheCleanupOfUploadedRows() {
        SqlOptionsImp store = new SqlOptionsImp(app);
        EventStoreModel event = new EventStoreModel();
        event.pageTag = Page.class.getName();
        // The event is saved but never sent, so removeUploadedRows must leave its row; the
        // MotionEvent table keeps one entry.
        store.saveEventModels(new ArrayList<>(Collections.singletonList(event)));
        store.removeUploadedRows();
        assertEquals(1, DatabaseUtils.queryNumEntries(store.mSqlDbHelper.getReadableDatabase(), "MotionEvent"));
    }

    @Test
    public void turningTheLogCacheOffWritesTheCachedLinesToTheFile() throws Exception {
        // Lines logged while the file cache is on are held back. Turning the cache off must write
        // them to the log file, which the test then reads back as text.
        Logger.init(app, 3, true);
        Logger.enableLogFileCache();
        Logger.f("cached line");
        Logger.disableLogFileCache();
        Logger.init(app, 3, false);
        assertTrue(new String(Files.readAllBytes(Logger.getLogFile().toPath())).contains("cached line"));
    }

    @Test
    public void sendingResumesWhenRequestsAreAllowedAgain() throws Exception {
        new HeatMapHelper.Builder(app).init();
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        MotionEventWorkerService service = Robolectric.buildService(MotionEventWorkerService.class).create().get();
        // Counting MAX_FAIL_TIME failures makes the network utility refuse further requests before
        // SEND is started.
        for (int i = 0; i < NetWorkUtil.MAX_FAIL_TIME; i++) {
            NetWorkUtil.addFailTime();
        }
        Thread sender = service.mSendWorkerHandler.getLooper().getThread();
        service.onStartCommand(new Intent().putExtra("HeatMap.MotionEventWorkerService", MotionEventWorkerService.WorkTAG.SEND), 0, 1);
        // The test waits until the thread behind the send handler's looper has ended. Then the
        // failure count is reset, and the same service must upload a fresh tap, so SEND has to
        // restart its sending.
        await(() -> !sender.isAlive());
        NetWorkUtil.resetFailTime();
        upload(service, touch(page, R.id.btn_yes));
    }

    @Test
    public void aClonedInflaterBuildsViewsInTheCloneContext() {
        // The plain context is used for a first inflate, and the themed context for the clone. The
        // button's context must be the themed one, so the clone cannot keep the first context.
        Context plain = app.createConfigurationContext(new Configuration());
        LayoutInflater inflater = new WrapperLayoutInflater(LayoutInflater.from(plain), plain);
        inflater.inflate(R.layout.heatmap_popview_report_time_select, null);
        Context themed = new ContextThemeWrapper(app, android.R.style.Theme_Material);
        View view = inflater.cloneInContext(themed).inflate(R.layout.heatmap_popview_report_time_select, null);
        assertSame(themed, view.findViewById(R.id.btn_yes).getContext());
    }

    @Test(expected = InflateException.class)
    public void aLayoutThatCannotBeBuiltFailsAsItWouldUnwrapped() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The pull parser reads one element whose class does not exist. The wrapper must throw
        // InflateException, as the platform inflater does, and not return a view or fail in
        // another way.
        parser.setInput(new StringReader("<NoSuchView xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"));
        new WrapperLayoutInflater(LayoutInflater.from(app), app).inflate(parser, null, false);
    }

    /** Taps the view; answers the events the recorder handed to MotionEventWorkerService. */
    static ArrayList<EventStoreModel> touch(Page page, int id) {
        View view = page.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Aims at the view's centre in screen coordinates: for a view at (0, 100) that is 200 wide
        // and 50 high, x = 0 + 100 = 100 and y = 100 + 25 = 125.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time, and the up comes 50 ms later, so together they form one
        // short tap.
        page.content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Takes the next queued service start; it must be the recorder's start of
        // MotionEventWorkerService carrying the events under MotionEvent_Model.
        Intent save = shadowOf(page.getApplication()).getNextStartedService();
        assertEquals(MotionEventWorkerService.class.getName(), save.getComponent().getClassName());
        return save.getParcelableArrayListExtra("MotionEvent_Model");
    }

    /** Runs the worker service as the recorder and the uploader start it, and waits for the collect server. */
    static void upload(ArrayList<EventStoreModel> events) throws InterruptedException {
        upload(Robolectric.buildService(MotionEventWorkerService.class).create().get(), events);
    }

    static void upload(MotionEventWorkerService service, ArrayList<EventStoreModel> events) throws InterruptedException {
        // Counts the rows already collected, or 0 when plugin 10007 has none yet. Tests that
        // upload twice then wait for the new rows only.
        int uploaded = StubServer.COLLECTED.getOrDefault("10007", Collections.emptyList()).size();
        service.onStartCommand(new Intent().putExtra("HeatMap.MotionEventWorkerService", MotionEventWorkerService.WorkTAG.SAVE)
                .putParcelableArrayListExtra("MotionEvent_Model", events), 0, 1);
        // SAVE must put the events in TempStore before SEND runs, otherwise SEND would find
        // nothing to send.
        await(() -> TempStore.getINSTANCE().hasEvent());
        service.onStartCommand(new Intent().putExtra("HeatMap.MotionEventWorkerService", MotionEventWorkerService.WorkTAG.SEND), 0, 2);
        // Waits for at least one new row per event: with 1 row already there and 2 events, it
        // waits until the server holds 3.
        await(() -> StubServer.COLLECTED.getOrDefault("10007", Collections.emptyList()).size() >= uploaded + events.size());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        // Polls up to 100 times, 100 ms apart, which is about ten seconds. Each round runs the
        // main looper's pending work, because the services post results to it.
        for (int i = 0; i < 100 && !done; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.getAsBoolean();
        }
        // The condition is checked once before sleeping, so a condition that already holds costs
        // no delay. A timeout fails the test here.
        assertTrue(done);
    }
}
