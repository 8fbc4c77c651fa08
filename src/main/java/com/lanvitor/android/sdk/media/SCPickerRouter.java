/*
 * Two router handlers; each always answers its request code through Router.invokeCallback.
 * captureMedia sets up SCPicker's chained option with defaults and opens the picker or the camera.
 * Its listener turns the picked entities into plain maps. saveImage downloads a url on a new
 * thread, writes the file, asks the media scanner to index it, and then posts the answer back to
 * the main thread. Both send a single-key map: the result, or "error".
 */
package com.lanvitor.android.sdk.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.media.core.listener.OnPickerListener;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.media.util.PictureFileUtils;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers of the device routes "captureMedia/open" and "saveimage/open" (called by morty's
 * PickImageRouter and SaveImageRouter); each answers the router id with a map, {error} on failure.
 */
public final class SCPickerRouter {

    /**
     * Opens the camera (pickerType TAKEPHOTO) or the picker for type image, video or both, and
     * answers {media: [{type, path, size, duration}]} of the files taken or picked.
     */
    public static void captureMedia(Context context, final int requestCode, Integer maxPicCount, Integer maxVideoNum,
                                    String type, String pickerType, Long videoMaxDuration) {
        // Null arguments fall back to 9 pictures, 1 video and no video-length limit. A type other
        // than "image" or "video" selects all types.
        SCPicker.with()
                .fileType("image".equals(type) ? MimeType.ofImage() : "video".equals(type) ? MimeType.ofVideo() : MimeType.ofAll())
                .maxPictureNumber(maxPicCount == null ? 9 : maxPicCount)
                .maxVideoNumber(maxVideoNum == null ? 1 : maxVideoNum)
                .videoSecond(videoMaxDuration == null ? 0 : videoMaxDuration.intValue())
                .enableCompress(true)
                .enableUpload(false)
                .onPickerListener(new OnPickerListener() {
                    @Override
                    public void onPickSuccess(List<MediaEntity> result) {
                        List<Map<String, Object>> media = new ArrayList<>();
                        for (MediaEntity entity : result) {
                            Map<String, Object> item = new HashMap<>(4);
                            item.put("type", entity.isVideo() ? "video" : "image");
                            // getFinalPath gives the compressed copy when there is one. Videos are
                            // never compressed, so they keep their local path.
                            item.put("path", entity.getFinalPath());
                            item.put("size", entity.size);
                            item.put("duration", entity.getDuration());
                            media.add(item);
                        }
                        // The answer is {media: [...]}; an empty pick gives an empty list.
                        Router.invokeCallback(requestCode, Collections.singletonMap("media", media));
                    }

                    @Override
                    public void onPickFailed(String error) {
                        Router.invokeCallback(requestCode, Collections.singletonMap("error", error));
                    }
                })
                .start(context, "TAKEPHOTO".equals(pickerType) ? 2 : 1);
    }

    /**
     * Downloads the picture (with the account's token) into the app's pictures folder and adds it
     * to the media store; answers {path}.
     */
    public static void saveImage(final Context context, final int requestCode, final String url) {
        // Router.invokeCallback is always run on the main thread through this handler.
        final Handler main = new Handler(Looper.getMainLooper());
        // The download blocks, so it runs on its own thread rather than the caller's.
        new Thread(() -> {
            Map<String, Object> result;
            try {
                URLConnection conn = new java.net.URL(url).openConnection();
                // The token header is added only when a lazy pattern is set; otherwise the request
                // goes out without it.
                if (Sdk.getLazyPattern() != null) {
                    conn.setRequestProperty("Lanvitor-Security-Token", Sdk.getLazyPattern().getAccountInfo().getToken());
                }
                // The file name is the current time in milliseconds with ".png", whatever format
                // the server sends.
                String name = System.currentTimeMillis() + ".png";
                String path = PictureFileUtils.createDir(context, name, null);
                // try-with-resources closes both streams even when the copy fails, before the
                // catch below runs.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream; each chunk of up to 8192 bytes is written
                    // out as it is read.
                    for (int count; (count = in.read(buffer)) > -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
                // Indexing the new file makes it show up in gallery apps. No scan callback is
                // passed.
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                result = Collections.singletonMap("path", path);
            } catch (Exception e) {
                // valueOf turns a null exception message into the text "null", so the map never
                // holds a null value.
                result = Collections.singletonMap("error", String.valueOf(e.getMessage()));
            }
            // Copied into a final local so the posted lambda can capture it.
            final Map<String, Object> answer = result;
            main.post(() -> Router.invokeCallback(requestCode, answer));
        }).start();
    }
}
