/*
 * Builds the album tool: a click opens the system content picker for images. The chosen item is
 * copied into a new file in the camera's picture folder, and that file's path goes to the plugin's
 * receiveImagePath. Nothing reaches the plugin when the pick is cancelled or the copy fails.
 */
package com.lanvitor.android.sdk.camera.plugin.tools;

import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.IToolsPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;
import com.lanvitor.android.sdk.camera.plugin.utils.CameraFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** "album": a picture from the device's gallery, copied to a file, goes to the plugin as a path. */
public class AlbumToolsFactory implements IToolsPluginFactory {
    @Override
    public ToolsPlugin newInstance() {
        return new ToolsPlugin("album", R.drawable.kirin_tools_album, new ToolsPlugin.OnToolsClickListener() {
            // Each tool instance has one launcher, registered anew on every click.
            ActivityResultLauncher<String> launcher;

            @Override
            public void onToolsClick(final CameraContext c, final CameraPlugin plugin, ToolsPlugin tools) {
                // This register call takes no lifecycle, so the previous click's registration is
                // removed by hand before the key is used again.
                if (launcher != null) launcher.unregister();
                // The screen's activity must be a ComponentActivity, or this cast throws.
                final ComponentActivity activity = (ComponentActivity) c.getActivity();
                launcher = activity.getActivityResultRegistry().register("kirin_album", new ActivityResultContracts.GetContent(),
                        new ActivityResultCallback<Uri>() {
                            @Override
                            public void onActivityResult(Uri uri) {
                                File file = CameraFileUtils.getOutputPicFile(activity, "album_" + System.currentTimeMillis());
                                // A cancelled pick gives a null uri.
                                if (uri == null || file == null) return;
                                try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                                    byte[] buffer = new byte[8192];
                                    // Copies in 8 KB chunks until read returns -1 at the end of
                                    // the stream.
                                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // Runs only after the try block has closed both streams.
                                plugin.receiveImagePath(c, file.getAbsolutePath());
                            }
                        });
                launcher.launch("image/*");
            }
        }, "相册");
    }
}
