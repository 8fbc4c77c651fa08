package com.lanvitor.android.sdk.camera.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.camera.Size;

/**
 * Owns the preview view and tracks its surface size; a size of 0 by 0 means there is no surface.
 */
public abstract class CameraPreview<T extends View> {

    public int mSurfaceWidth;
    public int mSurfaceHeight;
    public int mDesiredWidth;
    public int mDesiredHeight;

    public T mView;
    public SurfaceCallback mSurfaceCallback;

    public CameraPreview(Context context, ViewGroup parent, SurfaceCallback callback) {
        // onCreateView runs inside this constructor, before subclass fields are initialised, so it
        // must not depend on them.
        View view = onCreateView(context, parent);
        mView = (T) view;
        addView(view, parent);
        mSurfaceCallback = callback;
    }

    private void addView(View view, ViewGroup parent){
        // Index 0 puts the preview behind the parent's other children, filling the parent.
        parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDesiredSize(int width, int height) {
        mDesiredWidth = width;
        mDesiredHeight = height;
    }

    /**
     * Scales the preview view by the given factors.
     *
     * @param scaleX horizontal scale factor.
     * @param scaleY vertical scale factor.
     */
    public void applyCrop(float scaleX, float scaleY){
        getView().setScaleX(scaleX);
        getView().setScaleY(scaleY);
    }

    @NonNull
    public abstract T onCreateView(Context context, ViewGroup parent);

    /**
     * True only while a surface exists; onSurfaceDestroyed resets both sizes to 0.
     */
    public final boolean isReady() {
        return mSurfaceWidth > 0 && mSurfaceHeight > 0;
    }

    public final Size getSurfaceSize(){
        return new Size(mSurfaceWidth, mSurfaceHeight);
    }

    public final Size getDesiredSize() {
        return new Size(mDesiredWidth, mDesiredHeight);
    }

    /**
     * If the surface already exists, the new callback is told at once, so a late subscriber still
     * sees the current size.
     */
    public final void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
        if (mSurfaceWidth != 0 || mSurfaceHeight != 0) {
            mSurfaceCallback.onSurfaceAvailable(mSurfaceWidth, mSurfaceHeight);
        }
    }

    @NonNull
    public final T getView() {
        return mView;
    }

    public final void onSurfaceAvailable(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // mSurfaceCallback must be set by now or this throws NullPointerException.
        mSurfaceCallback.onSurfaceAvailable(width, height);
    }

    public final void onSurfaceSizeChanged(int width, int height) {
        // Notifies only on a real change; a repeated event with the same size is dropped.
        if (width != mSurfaceWidth || height != mSurfaceHeight) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mSurfaceCallback.onSurfaceChanged();
        }
    }

    /**
     * Clears the size without notifying the callback.
     */
    public final void onSurfaceDestroyed() {
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
    }

    public interface SurfaceCallback {

        /**
         * This is called when the preview surface is available.
         *
         * @param width  the width of the area available for camera preview
         * @param height the height of the area available for camera preview
         */
        void onSurfaceAvailable(int width, int height);

        /**
         * This is called when the preview surface's size is changed.
         */
        void onSurfaceChanged();

    }

}
