/*
 * Collects analytics events and page visits and submits them to the data upload through two
 * registered plugins. init must run first: it creates the session id, registers the plugins and
 * points the shared synced clock at the time server. Until then onEvent and onTrackPage return at
 * once. Each event carries the id of the event before it, held in shared static state, and page
 * visits are paired from start to end through PAGE_TRACK.
 */
package com.lanvitor.android.sdk.mobstat.lib;

import android.content.Context;

import com.lanvitor.android.sdk.clocksync.HttpClockSyncServer;
import com.lanvitor.android.sdk.clocksync.SyncedClock;
import com.lanvitor.android.sdk.dataupload.upload.CollectBehavior;
import com.lanvitor.android.sdk.dataupload.upload.UploadManager;
import com.lanvitor.android.sdk.dataupload.upload.utils.LogUtil;
import com.lanvitor.android.sdk.mobstat.lib.entry.EventEntry;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageEntry;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageTrack;
import com.lanvitor.android.sdk.mobstat.lib.plugin.EventPlugin;
import com.lanvitor.android.sdk.mobstat.lib.plugin.PagePlugin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Analytics: events and page visits, stamped with the synced clock, go to the data upload as
 * plugins "10010" (EventPlugin) and "10008" (PagePlugin). Calls before init are dropped.
 */
public final class MobStat {

    public static final String TIME_URL = "https://data-collect.example/collect/time";
    public static final String PAGE_START = "start";
    public static final String PAGE_END = "end";

    /**
     * The field is volatile so that hasInit sees the flag set by init on another thread.
     */
    public static volatile boolean sInit = false;
    public static String sPlatform;
    public static String sSessionId;
    public static String sUserId;
    /**
     * The id of the last recorded event, copied into the next event so that events form a chain;
     * it is null before the first event.
     */
    public static String sPreEventId;
    public static final PageTrack PAGE_TRACK = new PageTrack();

    /**
     * The time server answers {"data": millis}.
     */
    public static final HttpClockSyncServer CLOCK_SERVER = new HttpClockSyncServer("GET", TIME_URL) {
        @Override
        public Long parseResponseBody(int code, String respBody) throws Exception {
            // Any status other than 200 gives null instead of a time.
            return code == 200 ? new JSONObject(respBody).getLong("data") : null;
        }
    };

    public static void init(Context context, String platform) {
        // The platform is stored even when init has already run, so a later call changes it for
        // future events.
        sPlatform = platform;
        init(context, false);
    }

    /**
     * The first call starts a session, registers the plugins and syncs the clock.
     */
    public static synchronized void init(Context context, boolean isDebug) {
        // Debug logging is turned on by any call that asks for it and is never turned off here. It
        // comes before the init check, so a repeat call can still enable it.
        LogUtil.sDebug |= isDebug;
        // Repeat calls keep the first session id and don't register the plugins twice.
        if (sInit) {
            return;
        }
        sSessionId = UUID.randomUUID().toString();
        UploadManager.register(EventPlugin.get());
        UploadManager.register(PagePlugin.get());
        SyncedClock.resetDefault(CLOCK_SERVER);
        // The flag is set last, after the plugins and clock are ready, so no event is accepted
        // before it can be stamped and submitted.
        sInit = true;
    }

    public static boolean hasInit() {
        return sInit;
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, (String) null);
    }

    public static void onEvent(String eventId, Map<String, String> attributes) {
        // The map becomes a JSON object text, and a null map stays null.
        onEvent(eventId, attributes == null ? null : new JSONObject(attributes).toString());
    }

    /**
     * @param attributes the event's values as a JSON text, may be null
     */
    public static synchronized void onEvent(String eventId, String attributes) {
        if (!sInit) {
            return;
        }
        EventEntry entry = new EventEntry();
        entry.setTimestamp(SyncedClock.getDefault().currentTimeMillis());
        entry.setUserId(sUserId);
        entry.setPlatform(sPlatform);
        entry.setEventId(eventId);
        entry.setAttributes(attributes);
        // The previous id is read before it is replaced, under the method's lock, so each event
        // names the one recorded just before it. After "a" then "b", b's previous id is "a", and
        // the first event gets null.
        entry.setPreEventId(sPreEventId);
        sPreEventId = eventId;
        CollectBehavior.newActive(EventPlugin.get()).submit(entry);
    }

    /**
     * pageAction "start" opens the page, "end" closes it and records the visit with its duration.
     */
    public static void onTrackPage(String pageID, int pageType, String pageAction) {
        if (!sInit) {
            return;
        }
        // An action other than "start" or "end" is ignored.
        if (PAGE_START.equals(pageAction)) {
            PageEntry entry = new PageEntry();
            entry.setPageID(pageID);
            entry.setPageType(pageType);
            entry.setEnterTime(SyncedClock.getDefault().currentTimeMillis());
            PAGE_TRACK.pageStart(entry);
        } else if (PAGE_END.equals(pageAction)) {
            // When PAGE_TRACK returns no entry for this id, nothing is submitted.
            PageEntry entry = PAGE_TRACK.pageEnd(pageID);
            if (entry != null) {
                CollectBehavior.newActive(PagePlugin.get()).submit(entry);
            }
        }
    }
}
