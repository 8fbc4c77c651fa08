/*
 * Takes one screenshot through MediaProjection. The constructor turns the granted consent into a
 * projection and a one-frame ImageReader sized to the screen. startScreenShot mirrors the screen
 * into the reader through a virtual display, waits 800 ms, takes the latest frame and stops the
 * projection. SaveTask converts that frame to a Bitmap off the main thread, releases the display
 * and reader, and reports either the bitmap or, when no frame was available, a failure.
 */
package com.lanvitor.android.sdk.cuckoo.trigger.capture;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class ScreenCapture {
    public final SoftReference<Context> mRefContext;// avoid memory leak
    public MediaProjection mMediaProjection;
    public ImageReader mImageReader;
    public VirtualDisplay mVirtualDisplay;
    public CaptureListener captureListener;
    /**
     * Non-null only while the delayed read is pending; cancleScreenShot uses it to decide who
     * releases the display and reader.
     */
    public Handler handler;

    public class SaveTask extends AsyncTask<Image, Void, Bitmap> {

        @TargetApi(19)
        @Override
        public Bitmap doInBackground(Image... params) {
            // acquireLatestImage returns null when no frame has arrived, and that null leads to
            // onFail here.
            if (params == null || params.length < 1 || params[0] == null) {

                return null;
            }

            Image image = params[0];

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();

            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be padded past the visible pixels. For example, with width 1080, pixel
            // stride 4 and row stride 4352, rowPadding is 32 bytes, so the bitmap is made 1088
            // pixels wide to match the buffer and then cropped back to 1080.
            int rowPadding = rowStride - pixelStride * width;

            // create bitmap
            Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
            // The frame is closed only after its pixels have been copied out of the plane buffer.
            image.close();
            return bmp;

        }

        @TargetApi(19)
        @Override
        public void onPostExecute(Bitmap bit) {
            super.onPostExecute(bit);
            // The virtual display and the reader are released only after conversion. The projection
            // itself was already stopped by cancleScreenShot.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            if (mImageReader != null) {
                mImageReader.close();
            }

            if (captureListener != null) {
                if(bit == null) {
                    captureListener.onFail();
                } else {
                    captureListener.onFinish(bit);
                }
            }

        }
    }


    public void cancleScreenShot() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            if (Build.VERSION.SDK_INT >= 21) {
                // The read never ran, so no SaveTask will release the display and the reader.
                if (mVirtualDisplay != null) {
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                }
                if (mImageReader != null) {
                    mImageReader.close();
                    mImageReader = null;
                }
            }
        }
        // The projection is stopped on every call, whether or not the read has run.
        if (Build.VERSION.SDK_INT >= 21) {
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
        }
    }

    public ScreenCapture(Context context, int resultCode, Intent data) {
        mRefContext = new SoftReference<Context>(context);

        if (Build.VERSION.SDK_INT >= 21) {
            mMediaProjection = getMediaProjectionManager().getMediaProjection(resultCode, data);
            mImageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), PixelFormat.RGBA_8888, 1);
        }
    }

    private Context getContext() {
        return mRefContext.get();
    }

    @TargetApi(21)
    private MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @TargetApi(21)
    private void virtualDisplay() {
        // AUTO_MIRROR makes the virtual display mirror the screen into the reader's surface at
        // screen size and density.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", getScreenWidth(), getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }


    @TargetApi(19)
    public void startScreenShot(CaptureListener captureListener) {
        this.captureListener = captureListener;
        if (Build.VERSION.SDK_INT >= 21) {
            virtualDisplay();
            // The Handler uses the calling thread's looper, so the delayed read runs on that
            // thread.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Image image = mImageReader.acquireLatestImage();

                    SaveTask mSaveTask = new SaveTask();
                    mSaveTask.execute(image);
                    // Clearing handler first makes cancleScreenShot skip releasing the display and
                    // reader, leaving that to SaveTask after conversion.
                    handler = null;
                    cancleScreenShot();
                }
            }, 800);
        }

    }
}
