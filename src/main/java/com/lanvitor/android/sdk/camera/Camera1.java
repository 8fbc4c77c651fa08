/*
 * Drives android.hardware.Camera behind a CameraPreview. start opens the camera whose facing
 * matches mConfig, picks a preview size near mDesiredSize, applies the stored flash mode and
 * begins the preview, and release tears all of this down. setPreviewParameters and toggleCamera
 * write mConfig and mDesiredSize first and reopen only an already open camera, so a later start
 * picks the new values up. Focus, picture and zoom calls return early while mCamera is null,
 * though zoomCamera still stores the value.
 */
package com.lanvitor.android.sdk.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.lanvitor.android.sdk.camera.views.CameraPreview;

import java.util.Collections;
import java.util.List;

/** CameraController over android.hardware.Camera; the preview is shown portrait (rotated 90°). */
@SuppressWarnings("deprecation")
public class Camera1 implements CameraController {
    /**
     * Null while closed. start returns at once if this is set, and release clears it so that start
     * can open a camera again.
     */
    public Camera mCamera;
    public CameraPreview<?> mPreview;
    public CameraConfig mConfig = new CameraConfig();
    public Size mDesiredSize = new Size(1280, 960);
    public Size mPreviewSize;
    public float mOldValue;
    public Camera.PreviewCallback mPreviewCallback;
    public VideoRecorderController mRecorder;

    public Camera1(CameraPreview<?> preview) {
        mPreview = preview;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        // The callback is stored so start can install it on each newly opened camera; it is
        // applied at once only when a camera is open.
        if (mCamera != null) mCamera.setPreviewCallback(callback);
    }

    /** Opens the camera of the configured facing and starts the preview. */
    public void start() {
        if (mCamera != null) return;
        // If no camera matches the wanted facing, id stays 0 and the first camera is opened.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == mConfig.facingFront) {
                id = i;
                break;
            }
        }
        mCamera = Camera.open(id);
        Camera.Parameters params = mCamera.getParameters();
        mPreviewSize = chooseSize(params.getSupportedPreviewSizes());
        params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        params.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(params);
        // Rotates only the on-screen preview to portrait; callback frames and pictures are not
        // turned, which is why takePicture rotates its bitmap.
        mCamera.setDisplayOrientation(90);
        applyFlash();
        try {
            // The texture is attached only when the view is a TextureView whose surface already
            // exists; an exception here is printed and the preview still starts.
            if (mPreview.getView() instanceof android.view.TextureView
                    && ((android.view.TextureView) mPreview.getView()).getSurfaceTexture() != null) {
                mCamera.setPreviewTexture(((android.view.TextureView) mPreview.getView()).getSurfaceTexture());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
    }

    /** The supported size of the desired aspect closest to the desired width. */
    private Size chooseSize(List<Camera.Size> sizes) {
        // An empty or missing list falls back to a copy of the desired size.
        if (sizes == null || sizes.isEmpty()) return new Size(mDesiredSize.width, mDesiredSize.height);
        Camera.Size best = null;
        float ratio = 1f * mDesiredSize.width / mDesiredSize.height;
        for (Camera.Size s : sizes) {
            if (best == null || score(s, ratio) < score(best, ratio)) best = s;
        }
        return new Size(best.width, best.height);
    }

    private float score(Camera.Size s, float ratio) {
        // The aspect error is weighted by 10000 so it outweighs width distance. With a desired
        // 1280x960 (ratio 1.333), 1440x1080 scores 0+160=160 while 1280x720 scores about 4444+0,
        // so 1440x1080 wins.
        return Math.abs(1f * s.width / s.height - ratio) * 10000 + Math.abs(s.width - mDesiredSize.width);
    }

    @Override
    public void stopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    @Override
    public void release() {
        if (mCamera != null) {
            stopCamera();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void handleFocus(View view, MotionEvent event) {
        if (mCamera == null || view.getWidth() == 0 || view.getHeight() == 0) return;
        Camera.Parameters params = mCamera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            // view (portrait) to sensor space (-1000..1000, rotated 90°)
            int x = (int) (event.getY() / view.getHeight() * 2000 - 1000);
            int y = (int) (1000 - event.getX() / view.getWidth() * 2000);
            // Builds a 200-unit square around that point, clamped to -1000..1000; the example
            // gives (-600, -100, -400, 100).
            Rect rect = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000), Math.min(x + 100, 1000), Math.min(y + 100, 1000));
            params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            mCamera.setParameters(params);
        }
        mCamera.autoFocus(null);
    }

    @Override
    public void setPreviewParameters(boolean facingFront, Size previewSize) {
        // This short-circuits while closed, so previewSize is compared only when a camera is open.
        // The config is written before release and start so that the reopened camera uses the new
        // values.
        boolean reopen = mCamera != null && (facingFront != mConfig.facingFront
                || previewSize.width != mDesiredSize.width || previewSize.height != mDesiredSize.height);
        mConfig.facingFront = facingFront;
        mDesiredSize = previewSize;
        if (reopen) {
            release();
            start();
        }
    }

    @Override
    public void setFlashMode(String flashMode) {
        mConfig.flashMode = flashMode;
        applyFlash();
    }

    private void applyFlash() {
        if (mCamera == null) return;
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        // A mode the camera does not list is kept in mConfig but not applied. start calls this
        // again, so a mode set while the camera is closed takes effect when it opens.
        if (modes != null && modes.contains(mConfig.flashMode)) {
            params.setFlashMode(mConfig.flashMode);
            mCamera.setParameters(params);
        }
    }

    @Override
    public CameraConfig getCameraConfig() {
        return mConfig;
    }

    @Override
    public boolean isFacingFront() {
        return mConfig.facingFront;
    }

    @Override
    public void toggleCamera() {
        mConfig.facingFront = !mConfig.facingFront;
        if (mCamera != null) {
            release();
            start();
        }
    }

    @Override
    public Size getPreviewSize() {
        return mPreviewSize == null ? mDesiredSize : mPreviewSize;
    }

    @Override
    public Size getSurfaceSize() {
        Size size = mPreview.getSurfaceSize();
        return size.width == 0 ? new Size(mPreview.getView().getWidth(), mPreview.getView().getHeight()) : size;
    }

    /** Takes a JPEG, turns it upright and hands it over; the preview then goes on. */
    @Override
    public void takePicture(final CameraTakePictureListener listener) {
        if (mCamera == null) return;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // No picture rotation is set on the camera, so the bitmap is turned here: 90
                    // degrees for the back camera and 270 for the front.
                    matrix.setRotate(mConfig.facingFront ? 270 : 90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // The preview stops after takePicture, so it is restarted before the listener gets
                // the bitmap, which is null if decoding failed.
                camera.startPreview();
                listener.onPictureTaken(bitmap);
            }
        });
    }

    @Override
    public VideoRecorderController getMediaRecorder() {
        if (mRecorder == null) mRecorder = new VideoRecorderController(this);
        return mRecorder;
    }

    public float getOldValue() {
        return mOldValue;
    }

    /** value in 0..1 of the camera's zoom range */
    public void zoomCamera(float value) {
        mOldValue = value;
        if (mCamera == null) return;
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            // The fraction scales the camera's maximum zoom and is truncated: 0.5 with a maximum
            // of 30 gives 15.
            params.setZoom((int) (value * params.getMaxZoom()));
            mCamera.setParameters(params);
        }
    }
}
