/*
 * Groups three JavaScript bridges for media. PhotoPickerBridge opens the SDK picker with
 * compression on and upload off, returns local image and video paths to the page, and records each
 * path in pickedPaths. MediaUploadBridge uploads one file only if its path is in that set, then
 * reports the online URL or a failure. PhotoRecordBridge does nothing. The shared static set links
 * picking to uploading, so a path must be picked before it can be uploaded.
 */
package com.lanvitor.matador.bridge;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.media.core.listener.OnPickerListener;
import com.lanvitor.android.sdk.media.core.listener.OnProcessorListener;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.media.upload.internal.MediaUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaOperateBridge {

    /**
     * 选择器返回给js的本地地址，上传时只接受这些地址
     */
    private static final Set<String> pickedPaths = Collections.synchronizedSet(new HashSet<>());

    /**
     * Reads the action and the optional limits from the JS parameter map, then starts the picker;
     * any exception along the way answers JS with null.
     */
    public static class PhotoPickerBridge extends JarvisWebviewJsBridge<Map, Map> {

        @Override
        public void onTriggered(JarvisWebviewFragment fragment, String url, Map param, JsToNativeCallBack<Map> callback) {
            try {
                String action = (String) param.get("action");
                int maxPictureNumber = 0;
                int maxVideoNumber = 0;
                int videoSecond = 0;

                if (param.containsKey("imageMaxCount")) {
                    // Numbers from the page are expected as Double and are truncated, so 9.0
                    // becomes 9. Any other type throws and is caught below, and absent limits stay
                    // 0.
                    maxPictureNumber = (int) (double) param.get("imageMaxCount");
                }
                if (param.containsKey("videoMaxCount")) {
                    maxVideoNumber = (int) (double) param.get("videoMaxCount");
                }
                if (param.containsKey("videoMaxDuration")) {
                    videoSecond = (int) (double) param.get("videoMaxDuration");
                }

                // Any other action keeps type 0; a missing action throws, is caught below, and JS
                // gets null.
                int type = 0;
                if (action.equals("image")) {
                    type = MimeType.ofImage();
                } else if (action.equals("video")) {
                    type = MimeType.ofVideo();
                }

                // Compression is on and upload off, so results carry local paths that the upload
                // bridge can check later.
                SCPicker.with()
                        .fileType(type)
                        .maxPictureNumber(maxPictureNumber)
                        .maxVideoNumber(maxVideoNumber)
                        .videoSecond(videoSecond)
                        .enableCompress(true)
                        .enableUpload(false)
                        .openClickSound(false)
                        .onPickerListener(new OnPickerListener() {
                            @Override
                            public void onPickFailed(String error) {
                                // JS gets null on a failed pick.
                                callback.callBack(null);
                            }

                            @Override
                            public void onPickSuccess(List<MediaEntity> result) {
                                Map<String, Object> map = new HashMap<>();
                                List<Object> imageList = new ArrayList<>();
                                List<Object> videoList = new ArrayList<>();
                                // Images and videos are collected in separate lists, one per key.
                                for (MediaEntity entity : result) {
                                    //地址传递给js时统一传本地地址
                                    List<Object> pathList = entity.isVideo() ? videoList : imageList;
                                    // A null path still goes into the list sent to the page but is
                                    // not added to pickedPaths, so it can never be uploaded.
                                    pathList.add(entity.getFinalPath());
                                    if (entity.getFinalPath() != null) {
                                        pickedPaths.add(entity.getFinalPath());
                                    }
                                    if (!entity.isVideo()) {
                                        // Puts the same list each time, so a key appears only if
                                        // at least one entity of that kind exists; two images and
                                        // no video give only imageArray, holding two paths.
                                        map.put("imageArray", pathList);
                                    } else {
                                        map.put("videoArray", pathList);
                                    }
                                }
                                callback.callBack(map);
                            }
                        }).start(fragment.getActivity(), 1);


            } catch (Exception e) {
                e.printStackTrace();
                callback.callBack(null);
            }
        }

        @Override
        public String nameOfBridge() {
            return "PhotoPickerBridge";
        }
    }

    /**
     * Accepts type "image" or "video" with the matching path key, uploads that one local file, and
     * answers with status and type, plus the online URL and original path on success.
     */
    public static class MediaUploadBridge extends JarvisWebviewJsBridge<Map, Map> {

        @Override
        public void onTriggered(JarvisWebviewFragment fragment, String url, Map param, JsToNativeCallBack<Map> callback) {
            // With no activity, the call returns without answering JS.
            if (fragment.getActivity() == null) {
                return;
            }
            // Each missing key falls back to an empty string.
            String action = "";
            if (param.containsKey("action")) {
                action = (String) param.get("action");
            }
            String type = "";
            if (param.containsKey("type")) {
                type = (String) param.get("type");
            }
            String imagePath = "";
            if (param.containsKey("imagePath")) {
                imagePath = (String) param.get("imagePath");
            }
            String videoPath = "";
            if (param.containsKey("videoPath")) {
                videoPath = (String) param.get("videoPath");
            }

            MediaEntity media = null;

            // The path for the requested type must be one the picker handed out. For example, type
            // "video" with an unknown videoPath builds nothing, even if imagePath was picked.
            if (type.equals("image") && pickedPaths.contains(imagePath)) {
                media = MediaEntity.newBuilder()
                        .fileType(MimeType.ofImage())
                        .localPath(imagePath)
                        .build();
            } else if (type.equals("video") && pickedPaths.contains(videoPath)) {
                media = MediaEntity.newBuilder()
                        .fileType(MimeType.ofVideo())
                        .localPath(videoPath)
                        .build();
            }

            final Map result = new HashMap<String, Object>();

            // There is no upload and no callback when the type is unknown or the path was not
            // picked.
            if (media == null) {
                return;
            }


            // These effectively final copies are needed because the anonymous listener below
            // captures them and the originals were reassigned.
            String finalType = type;
            String finalImagePath = imagePath;
            String finalVideoPath = videoPath;
            MediaUploader.asyncUploadMedia(null, media, null, null, new OnProcessorListener() {
                @Override
                public void onStart(MediaEntity entity) {

                }

                @Override
                public void onProgress(int pos) {

                }

                @Override
                public void onSuccess(MediaEntity media) {
                    // The success keys depend on type: imageUrl and imagePath, or videoUrl and
                    // videoPath.
                    result.put("status", "success");
                    result.put("type", finalType);
                    if (finalType.equals("image")) {
                        result.put("imageUrl", media.getOnlinePath());
                        result.put("imagePath", finalImagePath);
                    } else if (finalType.equals("video")) {
                        result.put("videoUrl", media.getOnlinePath());
                        result.put("videoPath", finalVideoPath);
                    }
                    callback.callBack(result);

                }

                @Override
                public void onFailed(String error) {
                    // A failure reports only status and type; the error text is not passed on.
                    result.put("status", "failure");
                    result.put("type", finalType);
                    callback.callBack(result);
                }
            });

        }

        @Override
        public String nameOfBridge() {
            return "MediaUploadBridge";
        }
    }

    /**
     * The handler body is empty, so triggering it neither records anything nor answers JS.
     */
    public static class PhotoRecordBridge extends JarvisWebviewJsBridge<Map, Map> {
        @Override
        public void onTriggered(JarvisWebviewFragment fragment, String url, Map param, JsToNativeCallBack<Map> callback) {
        }

        @Override
        public String nameOfBridge() {
            return "PhotoRecordBridge";
        }
    }
}
