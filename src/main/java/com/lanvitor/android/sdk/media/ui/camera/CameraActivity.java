/*
 * Captures a single photo or video through the system camera app. The screen asks for camera
 * permission, creates a file under the app's external DCIM folder, and gives the camera a
 * FileProvider uri for it. The file path survives the screen being recreated while the camera app
 * is open. In onActivityResult, a non-empty file becomes one MediaEntity and goes through
 * processMedia; a cancel, an empty file or a refused permission reports failure and finishes.
 */
package com.lanvitor.android.sdk.media.ui.camera;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanvitor.android.sdk.media.R;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.media.ui.BaseActivity;
import com.lanvitor.android.sdk.widget.permissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture (or a video, when the option's file type is video, up to its seconds) with the
 * device's camera app into a file of this app, shared through its FileProvider.
 */
public class CameraActivity extends BaseActivity {

    /**
     * Matched in onActivityResult so results for other requests are ignored.
     */
    public static final int REQUEST_CAPTURE = 1;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the pending result still finds its
     * file.
     */
    public File mediaFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved path means the screen was recreated while capture was pending. It returns early
        // so that no second permission request or capture starts.
        String path = savedInstanceState == null ? null : savedInstanceState.getString("mediaFile");
        if (path != null) {
            mediaFile = new File(path);
            return;
        }
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                startCapture();
            } else {
                // A refused permission reports failure through fail(), which also closes the
                // screen.
                fail(getString(R.string.picture_jurisdiction));
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaFile != null) {
            outState.putString("mediaFile", mediaFile.getAbsolutePath());
        }
    }

    public void startCapture() {
        // ofAll and ofImage both take a photo.
        boolean video = option.fileType == MimeType.ofVideo();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        mediaFile = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        // The authority is the package name plus ".media.fileprovider". FileProvider throws unless
        // a provider with that authority covers this folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".media.fileprovider", mediaFile);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (video && option.videoSecond > 0) {
            // EXTRA_DURATION_LIMIT is in seconds. It is set only for video, and only when
            // videoSecond is above zero.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, option.videoSecond);
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A cancel, a lost file reference or an empty file all count as cancel.
        if (resultCode != RESULT_OK || mediaFile == null || mediaFile.length() == 0) {
            fail(getString(R.string.picture_cancel));
            return;
        }
        // The type comes from the extension chosen in startCapture, so it still works after the
        // screen is recreated.
        boolean video = mediaFile.getName().endsWith(".mp4");
        List<MediaEntity> result = new ArrayList<>();
        result.add(MediaEntity.newBuilder()
                .fileType(video ? MimeType.ofVideo() : MimeType.ofImage())
                .mimeType(video ? "video/mp4" : "image/jpeg")
                .localPath(mediaFile.getAbsolutePath())
                .size(mediaFile.length())
                .build());
        // processMedia compresses the photo (if the option says to), reports to the listener and
        // finishes the screen.
        processMedia(result);
    }

    /**
     * Reports the error to the listener, when one is set, then closes the screen.
     */
    public void fail(String error) {
        if (onPickerListener != null) {
            onPickerListener.onPickFailed(error);
        }
        finish();
    }
}
