/*
 * Hosts the camera preview and forwards preview frames. start marks the view started, creates the
 * frame thread once and starts the camera; stop releases the camera; destroy also ends the thread.
 * Frames reach the listener only while a callback is set, a listener exists and the frame thread
 * lives. A frame that arrives while the previous one is still being handled is dropped.
 */
package com.lanvitor.android.sdk.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanvitor.android.sdk.camera.views.CameraPreview;
import com.lanvitor.android.sdk.camera.views.TextureCameraPreview;

/** The preview view; frames go to the listener on a worker thread, one at a time. */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {
    public Camera1 mController;
    public PreviewListener mPreviewListener;
    public boolean mNeedPreviewCallback;
    public boolean mStarted;
    public HandlerThread mFrameThread;
    public Handler mFrameHandler;
    /**
     * Set when a frame is handed off and cleared on the frame thread, so it is read across
     * threads.
     */
    public volatile boolean mFrameBusy;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mController = new Camera1(new TextureCameraPreview(context, this, new CameraPreview.SurfaceCallback() {
            @Override
            public void onSurfaceAvailable(int width, int height) {
                // the surface comes after start on a device: open again onto it
                if (mStarted) {
                    mController.release();
                    mController.start();
                }
            }

            @Override
            public void onSurfaceChanged() {
            }
        }));
    }

    public CameraController getCameraController() {
        return mController;
    }

    public void setAsyncPreviewListener(PreviewListener listener) {
        mPreviewListener = listener;
    }

    public void setNeedPreviewCallback(boolean need) {
        mNeedPreviewCallback = need;
        // Passing null removes the camera's preview callback, so no frames arrive.
        mController.setPreviewCallback(need ? mCallback : null);
    }

    public final Camera.PreviewCallback mCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            if (mFrameBusy || mPreviewListener == null || mFrameHandler == null) return;
            mFrameBusy = true;
            // Read now so the worker reports the size at the moment the frame arrived.
            final Size size = mController.getPreviewSize();
            mFrameHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPreviewListener.onPreviewFrame(data, size.width, size.height, ImageFormat.NV21);
                    } finally {
                        // Cleared in finally so a listener that throws does not block every later
                        // frame.
                        mFrameBusy = false;
                    }
                }
            });
        }
    };

    public void start() {
        mStarted = true;
        // The thread survives stop, so a stop and start pair reuses it.
        if (mFrameThread == null) {
            mFrameThread = new HandlerThread("CameraPreviewFrames");
            mFrameThread.start();
            mFrameHandler = new Handler(mFrameThread.getLooper());
        }
        mController.start();
    }

    public void stop() {
        mStarted = false;
        mController.release();
    }

    public void destroy() {
        stop();
        if (mFrameThread != null) {
            // Frames already queued still run; afterwards the null handler makes the callback drop
            // new frames.
            mFrameThread.quitSafely();
            mFrameThread = null;
            mFrameHandler = null;
        }
    }

    public interface PreviewListener {
        void onPreviewFrame(byte[] data, int width, int height, int format);
    }
}
