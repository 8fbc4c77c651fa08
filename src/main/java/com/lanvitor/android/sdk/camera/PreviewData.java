/*
 * Carries one preview frame, with its size and format, to a plugin's preview callback, plus an
 * optional rect.
 */
package com.lanvitor.android.sdk.camera;

import android.graphics.Rect;

/** One preview frame (NV21) and the mask rect in frame coordinates. */
public class PreviewData {
    /**
     * The byte array is kept as given, not copied.
     */
    public byte[] mYuvData;
    public int mPreviewWidth;
    public int mPreviewHeight;
    public int mFormat;
    /**
     * Stays null until setRect is called.
     */
    public Rect mRect;

    public PreviewData(byte[] yuvData, int previewWidth, int previewHeight, int format) {
        mYuvData = yuvData;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mFormat = format;
    }

    public byte[] getYuvData() {
        return mYuvData;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public Rect getRect() {
        return mRect;
    }

    public void setRect(Rect rect) {
        mRect = rect;
    }
}
