/*
 * Camera operations that the screen and its plugins call: preview setup, focus on touch, flash,
 * switching cameras, still pictures delivered through a listener, and video through the returned
 * recorder controller. release and stopCamera end its use.
 */
package com.lanvitor.android.sdk.camera;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/** What the camera screen and its plugins ask of the camera. */
public interface CameraController {
    void handleFocus(View view, MotionEvent event);

    void setPreviewParameters(boolean facingFront, Size previewSize);

    void setFlashMode(String flashMode);

    CameraConfig getCameraConfig();

    boolean isFacingFront();

    void toggleCamera();

    Size getPreviewSize();

    Size getSurfaceSize();

    void takePicture(CameraTakePictureListener listener);

    void release();

    VideoRecorderController getMediaRecorder();

    void stopCamera();

    interface CameraTakePictureListener {
        void onPictureTaken(Bitmap bitmap);
    }
}
