package com.lanvitor.android.sdk.mobstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.clocksync.SyncedClock;
import com.lanvitor.android.sdk.dataupload.collect.entity.ExtraMetaInfo;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;
import com.lanvitor.android.sdk.dataupload.upload.utils.ThreadPoolUtil;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobStatTest {

    Application app;

    /** As BaseConfig.initMobStat does. */
    @Before
    public void initMobStat() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        MobStat.init(app, "PLATFORM_XCN");
        UploadManager.init(app, new ExtraMetaInfo.Builder().setThirdPartyDeviceId("reg-1").build());
        UploadManager.enableZip = true;
        MobStat.setUserId("u1");
    }

    @Test
    public void eventsReachTheCollectServerAndLeaveTheStore() throws Exception {
        MobStat.onEvent("XCN_APP_PV_UV");
        MobStat.onEvent("XCN_APP_PERSONAL_CAR", Collections.singletonMap("carId", "c9"));

        Map<String, String> row = awaitRow("10010", "XCN_APP_PERSONAL_CAR");
        assertEquals("u1", row.get("userId"));
        assertEquals("PLATFORM_XCN", row.get("platform"));
        assertEquals("XCN_APP_PV_UV", row.get("preEventId"));
        assertEquals("{\"carId\":\"c9\"}", row.get("attributes"));
        awaitIdle();
        assertEquals(0, storedRows());
    }

    @Test
    public void dataEmbeddingRoutesRecordEventsAndPageVisits() throws Exception {
        IntellijCall.create("DataEmbedding", "open").put("typeId", "JARVIS_WEBVIEW").put("vals", "{\"name\":\"n\"}").call(app);
        IntellijCall.create("DataEmbedding", "trackPage").put("pageID", "home").put("pageType", 1).put("pageAction", "start").call(app);
        IntellijCall.create("DataEmbedding", "trackPage").put("pageID", "home").put("pageType", 1).put("pageAction", "end").call(app);

        assertEquals("{\"name\":\"n\"}", awaitRow("10010", "JARVIS_WEBVIEW").get("attributes"));
        await(() -> rows("10008").stream().anyMatch(r -> "home".equals(r.get("pageID"))));
    }

    @Test
    public void clockSyncsWithTheServerTime() throws Exception {
        await(() -> SyncedClock.getDefault().isTimeSynced());
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/collect/time")));
        assertTrue(Math.abs(SyncedClock.getDefault().millisDiffToServer()) < 60_000);
    }

    @Test
    public void aFailedUploadIsKeptAndSentAtTheNextInit() throws Exception {
        StubServer.Handler upload = StubServer.ROUTES.remove("/collect/upload");
        try {
            MobStat.onEvent("XCN_APP_HOME_PUB_FOOTER");
            awaitIdle();
            assertEquals(1, storedRows());
        } finally {
            StubServer.ROUTES.put("/collect/upload", upload);
        }
        UploadManager.init(app, new ExtraMetaInfo.Builder().build());
        awaitRow("10010", "XCN_APP_HOME_PUB_FOOTER");
        awaitIdle();
        assertEquals(0, storedRows());
    }

    static List<Map<String, String>> rows(String code) {
        return StubServer.COLLECTED.getOrDefault(code, Collections.emptyList());
    }

    static Map<String, String> awaitRow(String code, String eventId) throws InterruptedException {
        await(() -> rows(code).stream().anyMatch(r -> eventId.equals(r.get("eventId"))));
        return rows(code).stream().filter(r -> eventId.equals(r.get("eventId"))).findFirst().get();
    }

    static long storedRows() {
        return DatabaseUtils.queryNumEntries(UploadManager.getCsvDbHelper().getReadableDatabase(), "CsvTable");
    }

    static void awaitIdle() throws InterruptedException {
        await(() -> ThreadPoolUtil.IO.mExecutor.getTaskCount() == ThreadPoolUtil.IO.mExecutor.getCompletedTaskCount());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
