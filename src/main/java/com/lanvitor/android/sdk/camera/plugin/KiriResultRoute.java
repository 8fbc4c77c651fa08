/*
 * Opens a picture preview for a route result and returns the same params to the route's caller.
 */
package com.lanvitor.android.sdk.camera.plugin;

import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.plugin.multiphoto.PhotoPreviewActivity;

import java.util.Map;

/** Result routes of the camera plugins. */
public class KiriResultRoute {

    /** kirinShowImage/open: shows the result's picture (data.imagePath) and passes the result back. */
    public static class ResultProtocol {
        public static void open(Context context, int routerId, Map<String, Object> params) {
            Object data = params.get("data");
            // Only a Map under data yields a path; otherwise, or when imagePath is missing, the
            // extra is null. A non-String path becomes text through String.valueOf.
            Object path = data instanceof Map ? ((Map<?, ?>) data).get("imagePath") : null;
            Intent intent = new Intent(context, PhotoPreviewActivity.class)
                    .putExtra(PhotoPreviewActivity.EXTRA_IMAGE_PATH, path == null ? null : String.valueOf(path));
            context.startActivity(intent);
            // The callback fires right after startActivity, not when the preview closes.
            Router.invokeCallback(routerId, params);
        }
    }
}
