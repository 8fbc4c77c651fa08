/*
 * Converts touch events into stored records and upload payloads, and starts or stops the
 * MotionEventWorkerService. A touch goes through constructStoreObjByEvent into an EventStoreModel,
 * which callers pass to startSaveService. constructSendModelByEvent later turns a stored record
 * into a SendInfoModel whose coordinates are percentages of the screen measured by HeatMapService.
 * makeJsonData and makeGetUrl then serialize a list of these, taken from memory or from a file,
 * for HeatMapApi. The worker learns its job from the extra under the
 * HeatMap.MotionEventWorkerService key.
 */
package com.lanvitor.android.sdk.heatmap.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvitor.android.sdk.heatmap.lib.model.DeviceInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;
import com.lanvitor.android.sdk.heatmap.lib.model.HeatMapSendModel;
import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.net.HeatMapApi;
import com.lanvitor.android.sdk.heatmap.lib.store.file.FileStoreHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;
import com.lanvitor.android.sdk.heatmap.lib.worker.MotionEventWorkerService;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HeatMapUtil {
    public static final String TAG = "HeatMap-Util";

    public static Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Shared by every caller; OptionNativeEventOpt reads it for each touch, so a record's page tag
     * is the value set most recently before that touch.
     */
    public static String sLastActivityName;

    public static String getLastActivityName() {
        return sLastActivityName;
    }

    public static void setLastActivityName(String lastActivityName) {
        HeatMapUtil.sLastActivityName = lastActivityName;
    }

    /**
     * Returns null when device info is unavailable, so callers must skip such records.
     */
    public static SendInfoModel constructSendModelByEvent(EventStoreModel model) {
        SendInfoModel sendModel = new SendInfoModel();

        // UserID stays unset when Sdk.getLazyPattern() returns null.
        if (Sdk.getLazyPattern() != null) {
            sendModel.UserID = Sdk.getLazyPattern().getAccountInfo().getUserId();
        }
        sendModel.SessionID = model.sessionId;
        sendModel.pageId = model.pageTag;
        if (HeatMapService.getDeviceInfoModel() != null) {
            // Raw X becomes a percentage of screen width with one decimal. For example, rawX 540
            // on a 1080-pixel screen gives 540*1000/1080 = 500, which is rounded and divided by
            // 10.0 to give "50.0".
            sendModel.xAxis = String.valueOf(Math.round((model.rawX * 1000f / (HeatMapService.getDeviceInfoModel().screenWidth)))/ 10.0);
            // Y is measured from below the status bar against getRealCanvasHeight. With rawY 1000,
            // a status bar of 60 and a canvas height of 1880, (1000-60)*1000/1880 = 500, giving
            // "50.0".
            sendModel.yAxis = String.valueOf(Math.round(((model.rawY - HeatMapService.getDeviceInfoModel().statusBarHeight) * 1000f / (HeatMapService.getDeviceInfoModel().getRealCanvasHeight())))/ 10.0);
        } else {
            Logger.w(TAG, "getDeviceInfoModel is null");
            return null;
        }
        sendModel.timestamp = model.timestamp;
        // The view-relative fractions become percentages with two decimals. For example, xPercent
        // 0.12345 gives round(1234.5) = 1235, and 1235/100 = 12.35.
        sendModel.x =Math.round(model.xPercent* 10000f)/100f;
        sendModel.y = Math.round(model.yPercent * 10000f)/100f;
        sendModel.elementId = model.viewLocalUUIDEx;
        sendModel.elementPId = model.viewParentLocalUUIDEx;
        // A missing parent id is replaced by an empty string, while viewParentLocalUUID below is
        // copied even when null.
        if(sendModel.elementPId == null){
            sendModel.elementPId = "";
        }
        sendModel.viewLocalUUID = model.viewLocalUUID;
        sendModel.viewResourceID = model.viewResourceID;
        sendModel.viewParentLocalUUID = model.viewParentLocalUUID;
        return sendModel;
    }

    /**
     * Looks up the platform dimen status_bar_height by name and returns 0 when resources are null
     * or the id is not found.
     */
    public static int getStatusBarHeight(Resources resources) {
        int result = 0;
        if (resources != null) {
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * The overloads chain to the four-argument version. This one passes a null viewInfo, and the
     * next fills sessionId from MobStat.getSessionId() at the time of the call.
     */
    public static EventStoreModel constructStoreObjByEvent(MotionEvent event,
                                                    String pageTag) {
        return constructStoreObjByEvent(null, event, pageTag);
    }

    public static EventStoreModel constructStoreObjByEvent(ViewUtils.ViewInfo viewInfo, MotionEvent event,
                                                    String pageTag) {
        return constructStoreObjByEvent(viewInfo, event, pageTag, MobStat.getSessionId());
    }

    public static EventStoreModel constructStoreObjByEvent(ViewUtils.ViewInfo viewInfo, MotionEvent event,
                                                    String pageTag, String sessionId) {
        // DeviceInfoModel.initCompareTime receives every event before its record is built.
        DeviceInfoModel.initCompareTime(event);
        EventStoreModel model = new EventStoreModel();

        model.pageTag = pageTag;

        model.sessionId = sessionId;
        // The action code is stored unmasked. The fields kept here are the ones getEventByStoreObj
        // passes back to MotionEvent.obtain.
        model.action = event.getAction();
        model.metaState = event.getMetaState();
        model.deviceId = event.getDeviceId();
        model.edgeFlags = event.getEdgeFlags();
        model.downTime = event.getDownTime();
        model.eventTime = event.getEventTime();
        model.pressure = event.getPressure();
        model.size = event.getSize();
        model.x = event.getX();
        model.rawX = event.getRawX();
        model.y = event.getY();
        model.rawY = event.getRawY();
        model.xPrecision = event.getXPrecision();
        model.yPrecision = event.getYPrecision();
        // timestamp is wall-clock time at recording, while downTime and eventTime keep the event's
        // own uptime base.
        model.timestamp = System.currentTimeMillis();
        // Without viewInfo the percentages and view ids are left unset, so such records carry only
        // coordinates.
        if (viewInfo != null) {
            model.xPercent = viewInfo.getDetectXPercent();
            model.yPercent = viewInfo.getDetectYPercent();

            model.viewResourceID = viewInfo.getResourceName();
            model.viewLocalUUID = viewInfo.getViewLocalUUID();
            model.viewLocalUUIDEx = viewInfo.getViewLocalUUIDEx();
            model.viewParentLocalUUID = viewInfo.getParentScrollableLocalUUID();
            model.viewParentLocalUUIDEx = viewInfo.getParentScrollableLocalUUIDEx();
        }
        return model;
    }

    /**
     * True only when the platform bool config_showNavigationBar exists and is true.
     */
    public static boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static int getNavigationBarHeight(Resources resources) {
        // A device without a navigation bar reports 0 even if the navigation_bar_height dimen
        // exists.
        if (!hasNavBar(resources)) {
            return 0;
        }

        int result = 0;
        if(resources != null){
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static String eventToString(MotionEvent event) {
        String type = "";
        // getAction() is not masked, so pointer-indexed actions such as a second finger's down
        // fall to default and leave the type empty.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                type = "ACTION_UP";
                break;
            case MotionEvent.ACTION_DOWN:
                type = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                type = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                type = "ACTION_CANCEL";
                break;
            default:
                break;
        }
        String message = "%s --> x : %s  ||  y : %s || downTime : %s  || eventTime : %s";
        return String.format(Locale.CHINA, message, type, event.getRawX(),
                event.getRawY(), event.getDownTime(), event.getEventTime());
    }

    public static MotionEvent getEventByStoreObj(EventStoreModel model) {
        // Uses the stored view-local x and y, not rawX and rawY, to rebuild the event.
        return MotionEvent.obtain(model.downTime, model.eventTime,
                model.action, model.x, model.y, model.pressure,
                model.size, model.metaState, model.xPrecision, model.yPrecision,
                model.deviceId, model.edgeFlags);
    }

    /**
     * Builds a query from the first record's session and user ids, then appends the whole list as
     * JSON after a=. A null or empty list yields an empty string.
     */
    public static String makeShotDataUrl(List<SendInfoModel> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            SendInfoModel info = list.get(0);
            String format = "?s=%s&l=10002&u=%s&v=1&a=";
            builder.append(String.format(Locale.CHINA, format, info.SessionID, info.UserID));
            builder.append(sGson.toJson(list));
        }
        return builder.toString();
    }

    /**
     * Wraps the list with the first record's session and user ids, and returns null for a null or
     * empty list.
     */
    public static String makeJsonData(List<SendInfoModel> list) {
        HeatMapSendModel model = new HeatMapSendModel();
        if (list != null && list.size() > 0) {
            SendInfoModel info = list.get(0);
            model.s = info.SessionID;
            model.u = info.UserID;
            model.a = list;
            return sGson.toJson(model);
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty list. Otherwise it returns the HeatMapApi server URL followed by
     * the query from makeShotDataUrl.
     */
    public static String makeGetUrl(List<SendInfoModel> list) {
        String rootUrl = HeatMapApi.getServerUrl();
        if (list == null || list.size() == 0) {
            return null;
        }
        return rootUrl + makeShotDataUrl(list);
    }

    /**
     * The file is read back through FileStoreHelper as a stored list; a null or missing file gives
     * null.
     */
    public static String makeJsonData(File file) {
        if (file != null && file.exists()) {
            return makeJsonData(FileStoreHelper.getINSTANCE().getSerializableObj(file));
        }
        return null;
    }

    public static String makeGetUrl(File file) {
        if (file != null && file.exists()) {
            return makeGetUrl(FileStoreHelper.getINSTANCE().getSerializableObj(file));
        }
        return null;
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline. trim also strips the NUL characters that file
     * holds, since they are below U+0020. Any failure is printed and yields null.
     */
    public static String getProcessName(int pid) {
        String processName = null;
        BufferedReader in = null;
        try {
            File file = new File("/proc/" + pid + "/cmdline");
            in = new BufferedReader(new FileReader(file));
            processName = in.readLine().trim();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Checks ActivityManager's running processes first and falls back to /proc only when the list
     * is null or no entry matches pid.
     */
    public static String getProcessName(Context context, final int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return getProcessName(pid);
    }


    /**
     * A null list is passed through as is; initRecord relies on this.
     */
    public static void startSaveService(Context context, ArrayList<EventStoreModel> storeObjList) {
        if (context == null) {
            return;
        }
        // The worker reads its work tag from the HeatMap.MotionEventWorkerService extra and the
        // records from MotionEvent_Model.
        Intent intent = new Intent(context, MotionEventWorkerService.class);
        intent.putExtra("HeatMap.MotionEventWorkerService", MotionEventWorkerService.WorkTAG.SAVE);
        intent.putParcelableArrayListExtra("MotionEvent_Model", storeObjList);
        context.startService(intent);
    }

    public static void startSendService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MotionEventWorkerService.class);
        intent.putExtra("HeatMap.MotionEventWorkerService", MotionEventWorkerService.WorkTAG.SEND);
        context.startService(intent);
    }

    /**
     * stopService matches the service by component, not extras, so the whole worker service stops,
     * whatever tag it was started with.
     */
    public static void stopSendService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MotionEventWorkerService.class);
        intent.putExtra("HeatMap.MotionEventWorkerService", MotionEventWorkerService.WorkTAG.SEND);
        context.stopService(intent);
    }

    /**
     * Starts the worker with SAVE_FLUSH_CACHE and no records.
     */
    public static void startFlushCacheService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MotionEventWorkerService.class);
        intent.putExtra("HeatMap.MotionEventWorkerService", MotionEventWorkerService.WorkTAG.SAVE_FLUSH_CACHE);
        context.startService(intent);
    }
}
