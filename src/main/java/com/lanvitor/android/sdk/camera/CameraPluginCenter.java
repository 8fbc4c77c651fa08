/*
 * Turns route params into the camera screen's launch intent. Both entry points share start. It
 * reads the plug list and builds one CameraPluginBean per id from that id's own config map. It
 * then puts the beans, router id, skip protocol and optional tab text map into the intent and
 * starts the portrait or landscape screen.
 */
package com.lanvitor.android.sdk.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.sdk.camera.plugin.CameraPluginBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Target of route Kirin: {@code Kirin/open?plug[]=QRCode&QRCode[tools][]=torch&skip=...}. Each id
 * in plug may carry tools, codeType, resultProtocol and its own params; typeText names the tabs.
 */
public class CameraPluginCenter {

    public static void startCamera(Context context, int routerId, Map<String, Object> params) {
        start(context, AndroidSdkCameraActivity.class, routerId, params);
    }

    /** open.present: the landscape screen, the one that also records video. */
    public static void openPresent(Context context, int routerId, Map<String, Object> params) {
        start(context, AndroidSdkCameraLandScapeActivity.class, routerId, params);
    }

    private static void start(Context context, Class<?> screen, int routerId, Map<String, Object> params) {
        ArrayList<CameraPluginBean> beans = new ArrayList<>();
        Object plug = params.get("plug");
        // A missing or non-list plug gives no beans, and the screen still opens.
        for (Object id : plug instanceof List ? (List<?>) plug : new ArrayList<>()) {
            Object conf = params.get(String.valueOf(id));
            // The config is copied so the removes below leave the caller's params untouched. For
            // QRCode[tools][]=torch the copy is {tools=[torch]}, and after the removes it leaves
            // an empty own-params map.
            Map<String, Object> map = conf instanceof Map ? new HashMap<>((Map<String, Object>) conf) : new HashMap<String, Object>();
            Object tools = map.remove("tools");
            List<String> toolsList = null;
            // A non-list tools value leaves toolsList null rather than empty.
            if (tools instanceof List) {
                toolsList = new ArrayList<>();
                for (Object t : (List<?>) tools) toolsList.add(String.valueOf(t));
            }
            beans.add(new CameraPluginBean(String.valueOf(id), toolsList, (String) map.remove("codeType"),
                    (String) map.remove("resultProtocol"), map));
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("__RouterId__", routerId);
        intent.putParcelableArrayListExtra(AndroidSdkCameraActivity.EXTRA_CAMERA_PLUGINS, beans);
        intent.putExtra(AndroidSdkCameraActivity.EXTRA_SKIP_PROTOCOL, (String) params.get("skip"));
        if (params.get("typeText") instanceof Map) {
            intent.putExtra(AndroidSdkCameraActivity.EXTRA_TYPE_TEXT_MAP, (Serializable) new HashMap<>((Map<?, ?>) params.get("typeText")));
        }
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
