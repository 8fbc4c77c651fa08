/*
 * Supplies a TextureView as the camera preview surface and forwards its surface-texture lifecycle
 * events into the size tracking and SurfaceCallback notifications of CameraPreview. The view and
 * its listener are created by the superclass constructor through onCreateView, before the view is
 * added to the parent.
 */
package com.lanvitor.android.sdk.camera.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Camera preview backed by a {@link TextureView}.
 */
public class TextureCameraPreview extends CameraPreview<TextureView> {

    public Surface mSurface;

    public TextureCameraPreview(Context context, ViewGroup parent, SurfaceCallback surfaceCallback) {
        super(context, parent, surfaceCallback);
    }

    @Override
    public void setDesiredSize(int width, int height) {
        super.setDesiredSize(width, height);
        // The SurfaceTexture exists only once the TextureView is attached and available. Before
        // that, the desired size is only recorded in the superclass fields and is not pushed to
        // the buffer.
        if (getView().getSurfaceTexture() != null) {
            getView().getSurfaceTexture().setDefaultBufferSize(width, height);
        }
    }

    @Override
    @NonNull
    public TextureView onCreateView(Context context, ViewGroup parent) {
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                onSurfaceAvailable(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                onSurfaceSizeChanged(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                onSurfaceDestroyed();
                // Returning true lets TextureView release the SurfaceTexture itself. The sizes
                // were reset to zero just before, so isReady now reports false.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        return textureView;
    }

}
