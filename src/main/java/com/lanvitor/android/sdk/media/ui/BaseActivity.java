/*
 * Base screen for picking. onCreate copies the current PhoenixOption into fields. processMedia
 * runs compression and upload on a worker thread, then returns to the UI thread. There it closes
 * the loading dialog, reports success or the first failure to the listener, and finishes the
 * screen. Subclasses call processMedia with their result list.
 */
package com.lanvitor.android.sdk.media.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.media.core.PhoenixOption;
import com.lanvitor.android.sdk.media.core.listener.ImageLoader;
import com.lanvitor.android.sdk.media.core.listener.OnPickerListener;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.upload.internal.MediaUploader;
import com.lanvitor.android.sdk.media.util.BitmapUtils;
import com.lanvitor.android.sdk.widget.dialog.widget.SCLoadingDialog;
import com.lanvitor.android.sdk.widget.toast.SCToast;

import java.util.List;

/**
 * Base of the picker, camera and browser screens: reads SCPicker's option when it opens, and
 * hands the result to the option's listener.
 */
public class BaseActivity extends Activity {

    public PhoenixOption option;
    public List<MediaEntity> mediaList;
    public int currentIndex;
    public int browseOrientation;
    public boolean enableDelete;
    public boolean enableDownload;
    public boolean enableIntroduce;
    public OnPickerListener onPickerListener;
    public ImageLoader imageLoader;
    public SCLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are copied once here, so the screen keeps these values even if the option changes
        // later.
        option = SCPicker.with();
        // The same list object as the option's, so removing items here also changes
        // option.pickedMediaList.
        mediaList = option.pickedMediaList;
        currentIndex = option.currentIndex;
        browseOrientation = option.browseOrientation;
        enableDelete = option.enableDelete;
        enableDownload = option.enableDownload;
        enableIntroduce = option.enableIntroduce;
        onPickerListener = option.onPickerListener;
        imageLoader = option.getImageLoader();
    }

    public void showToast(String text) {
        SCToast.toast(this, text, Toast.LENGTH_SHORT);
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new SCLoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Compresses the pictures and uploads the files as the option says (off the main thread), then
     * hands them to the listener and closes the screen; the first failure is reported instead.
     */
    public void processMedia(final List<MediaEntity> result) {
        showLoadingDialog();
        // Compression and upload block, so they run on a new thread. Entities are changed in
        // place, so the same list is passed to onPickSuccess.
        new Thread(() -> {
            String error = null;
            try {
                for (MediaEntity entity : result) {
                    // Only pictures are compressed. setCompressPath switches getFinalPath to the
                    // compressed file.
                    if (option.enableCompress && !entity.isVideo()) {
                        entity.setCompressPath(BitmapUtils.compress(this, entity.getLocalPath()));
                    }
                    if (option.enableUpload) {
                        // A blocking upload per file on this worker thread.
                        MediaUploader.syncUploadMedia(this, entity, null, null);
                    }
                }
            } catch (Exception e) {
                // valueOf keeps the failure non-null even when the message is null, so a failure
                // with a null message can't be taken for success below.
                error = String.valueOf(e.getMessage());
            }
            final String failure = error;
            // Back on the UI thread, because the dialog, the listener and finish all expect it.
            runOnUiThread(() -> {
                dismissLoadingDialog();
                if (onPickerListener != null) {
                    if (failure == null) {
                        onPickerListener.onPickSuccess(result);
                    } else {
                        onPickerListener.onPickFailed(failure);
                    }
                }
                // The screen closes whatever the outcome, and also when no listener is set.
                finish();
            });
        }).start();
    }
}
