/*
 * Builds the photo plugin: each shot is written as a JPEG, its path is appended to a list shared
 * by the two listeners, and PhotoPreviewActivity opens on it. Each newInstance call gets its own
 * list, so shots never mix between camera screens. The action button sends the collected paths to
 * the plugin's callback.
 */
package com.lanvitor.android.sdk.camera.plugin.common.takepic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.multiphoto.PhotoPreviewActivity;
import com.lanvitor.android.sdk.camera.plugin.utils.CameraFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * "takePicture": each shot is saved and shown in PhotoPreviewActivity, then the user goes on
 * shooting; the action ("完成") hands all the shots back.
 */
public class TakePicCameraPluginFactory implements ICameraPluginFactory {

    @Override
    public CameraPlugin newInstance(CameraContext cameraContext) {
        final ArrayList<String> paths = new ArrayList<>();
        return new CameraPlugin.Builder()
                .setActionViewLayoutRes(R.layout.kirin_action_done, new CameraPlugin.OnActionClickListener() {
                    @Override
                    public void onClick(CameraContext c, CameraPlugin plugin) {
                        // With no shots yet a tap does nothing, so the callback never gets an
                        // empty result.
                        if (paths.isEmpty()) return;
                        HashMap<String, Object> data = new HashMap<>();
                        // imagePath is the first shot; imagePaths is a copy, so shots taken after
                        // the tap do not alter what was sent.
                        data.put("imagePath", paths.get(0));
                        data.put("imagePaths", new ArrayList<>(paths));
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("success", true);
                        result.put("data", data);
                        c.invokeCallback(plugin, result);
                    }
                })
                .setOnTakeCropPictureListener(new CameraPlugin.OnTakePictureListener() {
                    @Override
                    public void onTakePicture(CameraContext c, CameraPlugin plugin, Bitmap bitmap) {
                        File file = CameraFileUtils.getOutputPicFile(c.getActivity(), "photo_" + System.currentTimeMillis());
                        // With no folder there is no file, and the shot is dropped without a count
                        // or a preview.
                        if (file == null) return;
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write returns before the path is recorded, so the list
                            // holds only files that were written without error.
                            return;
                        }
                        // The label counts the shots, for example 完成(3) after the third; the
                        // action view must be a TextView for the cast below.
                        paths.add(file.getAbsolutePath());
                        ((TextView) plugin.getActionView()).setText("完成(" + paths.size() + ")");
                        // The plugin id goes along as the preview's key.
                        c.getActivity().startActivity(new Intent(c.getActivity(), PhotoPreviewActivity.class)
                                .putExtra(PhotoPreviewActivity.EXTRA_IMAGE_PATH, file.getAbsolutePath())
                                .putExtra(PhotoPreviewActivity.EXTRA_IMAGE_KEY, plugin.getPluginId()));
                    }
                })
                .setMainType(MainType.TYPE_TAKE_PICTURE)
                .setPluginType("takePicture", "拍照")
                .setDefaultToolsList("flash", "cameraToggle")
                .build();
    }
}
