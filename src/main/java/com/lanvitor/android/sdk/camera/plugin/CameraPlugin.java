/*
 * Describes one camera mode and forwards the screen's events to the listeners it was built with. A
 * Builder fills in the layout resources, main type, id, default tool ids and listeners. The screen
 * later stores the inflated views, tool plugins, and the route-supplied code type, result protocol
 * and params through the setters. Each event method calls its listener only when one is set, so
 * unset hooks stay silent. takePicture is the one method that does work of its own: it crops the
 * picture to the mask before handing it on.
 */
package com.lanvitor.android.sdk.camera.plugin;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.PreviewData;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.model.VideoModel;
import com.lanvitor.android.sdk.camera.views.CameraMaskView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One mode of the camera screen: its views, tools, and what it does with frames and pictures. */
public class CameraPlugin {
    public String mPluginId;
    public String mPluginName;
    /**
     * A plugin that is not given a type counts as picture mode.
     */
    public MainType mMainType = MainType.TYPE_TAKE_PICTURE;
    /**
     * Layout ids stay 0 when the builder never sets them.
     */
    public int mMaskViewLayoutRes, mTipsViewLayoutRes, mErrorTipsViewLayoutRes, mActionViewLayoutRes;
    public int mAssistActionViewLayoutRes, mBottomCenterViewLayoutRes;
    /**
     * Set together with the mask layout by setMaskViewLayoutRes.
     */
    public int mBgColor;
    public View mMaskView, mTipsView, mErrorTipsView, mActionView, mAssistActionView, mBottomCenterView, mBottomPluginView;
    public boolean mCameraFacingFront;
    /**
     * Zoom and the back icon both default to on.
     */
    public boolean mSupportZoom = true;
    public boolean mShowBackIcon = true;
    /**
     * Matches the recorder controller's own default of 15 seconds.
     */
    public int mMaxVideoDuration = 15;
    /**
     * Holds tool ids only; the matching ToolsPlugin objects live in mToolsPluginList, which
     * CameraContext.notifyToolsChange walks.
     */
    public List<String> mDefaultToolsList = new ArrayList<>();
    public List<ToolsPlugin> mToolsPluginList = new ArrayList<>();
    public String mCodeType;
    /**
     * When this is empty or null, CameraContext.invokeCallback returns the result straight to the
     * caller; otherwise it opens this route with the result first.
     */
    public String mResultProtocol;
    public Map<String, Object> mCustomParam = new HashMap<>();
    /**
     * Set only by the builder; previewCallback forwards each PreviewData to it, along with the
     * context and this plugin.
     */
    public ICameraPreviewCallback mPreviewCallback;
    public ICameraPluginLifecycle mLifecycle;
    public OnTakePictureListener mTakePictureListener;
    public OnReceiveImagePathListener mReceiveImagePathListener;
    public OnRecordVideoListener mRecordVideoListener;
    public OnActionClickListener mActionClickListener, mAssistActionClickListener;

    public String getPluginId() { return mPluginId; }
    public String getPluginName() { return mPluginName; }
    public MainType getMainType() { return mMainType; }
    public int getMaskViewLayoutRes() { return mMaskViewLayoutRes; }
    public int getTipsViewLayoutRes() { return mTipsViewLayoutRes; }
    public int getErrorTipsViewLayoutRes() { return mErrorTipsViewLayoutRes; }
    public int getActionViewLayoutRes() { return mActionViewLayoutRes; }
    public int getmAssistActionViewLayoutRes() { return mAssistActionViewLayoutRes; }
    public int getmBottomCenterViewLayoutRes() { return mBottomCenterViewLayoutRes; }
    public int getBgColor() { return mBgColor; }
    public View getMaskView() { return mMaskView; }
    public void setMaskView(View v) { mMaskView = v; }
    public View getTipsView() { return mTipsView; }
    public void setTipsView(View v) { mTipsView = v; }
    public View getErrorTipsView() { return mErrorTipsView; }
    public void setErrorTipsView(View v) { mErrorTipsView = v; }
    public View getActionView() { return mActionView; }
    public void setActionView(View v) { mActionView = v; }
    public View getAssistActionView() { return mAssistActionView; }
    public void setAssistActionView(View v) { mAssistActionView = v; }
    public View getBottomCenterView() { return mBottomCenterView; }
    public void setBottomCenterView(View v) { mBottomCenterView = v; }
    public View getBottomPluginView() { return mBottomPluginView; }
    public boolean isCameraFacingFront() { return mCameraFacingFront; }
    public boolean isSupportZoom() { return mSupportZoom; }
    public boolean isShowBackIcon() { return mShowBackIcon; }
    public int getMaxVideoDuration() { return mMaxVideoDuration; }
    public List<String> getDefaultToolsList() { return mDefaultToolsList; }
    /**
     * Returns the live list, not a copy, so changes made by the caller show here.
     */
    public List<ToolsPlugin> getToolsPluginArray() { return mToolsPluginList; }
    public void setToolsPluginList(List<ToolsPlugin> list) { mToolsPluginList = list; }
    public String getCodeType() { return mCodeType; }
    public void setCodeType(String codeType) { mCodeType = codeType; }
    public String getResultProtocol() { return mResultProtocol; }
    public void setResultProtocol(String protocol) { mResultProtocol = protocol; }
    public Map<String, Object> getCustomParam() { return mCustomParam; }
    /**
     * A null param map is swapped for an empty one, so lookups after this setter need no null
     * check.
     */
    public void setCustomParam(Map<String, Object> param) { mCustomParam = param == null ? new HashMap<String, Object>() : param; }
    public ICameraPreviewCallback getPreviewCallback() { return mPreviewCallback; }
    public OnRecordVideoListener getRecordVideoListener() { return mRecordVideoListener; }

    /**
     * This wrapper and the lifecycle and click wrappers below do nothing when no listener was set.
     */
    public void createPlugin(CameraContext c) { if (mLifecycle != null) mLifecycle.onCreatePlugin(c, this); }
    public void enterPlugin(CameraContext c) { if (mLifecycle != null) mLifecycle.onEnterPlugin(c, this); }
    public void leavePlugin(CameraContext c) { if (mLifecycle != null) mLifecycle.onLeavePlugin(c, this); }
    public void releasePlugin(CameraContext c) { if (mLifecycle != null) mLifecycle.onReleasePlugin(c, this); }
    public void cameraPause(CameraContext c) { if (mLifecycle != null) mLifecycle.onCameraPause(c, this); }
    public void cameraResume(CameraContext c) { if (mLifecycle != null) mLifecycle.onCameraResume(c, this); }
    public void clickAction(CameraContext c) { if (mActionClickListener != null) mActionClickListener.onClick(c, this); }
    public void clickAssistAction(CameraContext c) { if (mAssistActionClickListener != null) mAssistActionClickListener.onClick(c, this); }

    public void previewCallback(PreviewData previewData, CameraContext c) {
        if (mPreviewCallback != null) mPreviewCallback.onPreviewFrame(previewData, c, this);
    }

    /** A picture from the album (or any file) for this plugin. */
    public void receiveImagePath(CameraContext c, String imagePath) {
        if (mReceiveImagePathListener != null) mReceiveImagePathListener.onReceiveImagePath(c, this, imagePath);
    }

    /** Crops the (upright) picture to the mask window, as the user framed it, and hands it on. */
    public void takePicture(CameraContext c, Bitmap bitmap) {
        // Without a listener there is nowhere to send the picture, so nothing is cropped.
        if (mTakePictureListener == null || bitmap == null) return;
        CameraMaskView container = c.getCustomViewContainer();
        Bitmap crop = bitmap;
        // With no mask view, or a container not yet measured, cropping is skipped and the whole
        // bitmap is passed on.
        if (mMaskView != null && container.getWidth() > 0) {
            Rect r = container.getMaskViewRect();
            // One factor, taken from the widths, scales both axes, treating the mask rect as
            // container pixels. This fits when the picture and the container share an aspect
            // ratio.
            float scale = 1f * bitmap.getWidth() / container.getWidth();
            // For example, a 1080x1440 bitmap in a 540-wide container gives a scale of 2, so a
            // mask rect of (40,100)-(500,400) becomes left 80, top 200, width 920, height 600.
            // Negative edges are clamped to 0.
            int left = Math.max(0, (int) (r.left * scale)), top = Math.max(0, (int) (r.top * scale));
            // Width and height are clamped so the crop never runs past the bitmap's right or
            // bottom edge.
            int width = Math.min(bitmap.getWidth() - left, (int) (r.width() * scale));
            int height = Math.min(bitmap.getHeight() - top, (int) (r.height() * scale));
            // A rect that scales to nothing leaves the bitmap uncropped.
            if (width > 0 && height > 0) crop = Bitmap.createBitmap(bitmap, left, top, width, height);
        }
        mTakePictureListener.onTakePicture(c, this, crop);
    }

    public interface ICameraPreviewCallback {
        void onPreviewFrame(PreviewData previewData, CameraContext cameraContext, CameraPlugin cameraPlugin);
    }

    public interface ICameraPluginLifecycle {
        void onCreatePlugin(CameraContext c, CameraPlugin p);
        void onEnterPlugin(CameraContext c, CameraPlugin p);
        void onLeavePlugin(CameraContext c, CameraPlugin p);
        void onReleasePlugin(CameraContext c, CameraPlugin p);
        void onCameraPause(CameraContext c, CameraPlugin p);
        void onCameraResume(CameraContext c, CameraPlugin p);
    }

    /**
     * cropBitmap may be the very bitmap passed to takePicture when cropping was skipped.
     */
    public interface OnTakePictureListener {
        void onTakePicture(CameraContext cameraContext, CameraPlugin cameraPlugin, Bitmap cropBitmap);
    }

    public interface OnReceiveImagePathListener {
        void onReceiveImagePath(CameraContext cameraContext, CameraPlugin cameraPlugin, String imagePath);
    }

    public interface OnActionClickListener {
        void onClick(CameraContext cameraContext, CameraPlugin cameraPlugin);
    }

    /**
     * No method in this class calls these; the listener is reached through getRecordVideoListener.
     */
    public interface OnRecordVideoListener {
        void onStartRecordVideo(CameraContext c, CameraPlugin p);
        void onPauseRecord(CameraContext c, CameraPlugin p);
        void onRecordFinished(CameraContext c, CameraPlugin p, VideoModel videoModel);
        void onRecordTimeChange(CameraContext c, CameraPlugin p, int sec);
        void onCancelRecord(CameraContext c, CameraPlugin p);
    }

    public static class Builder {
        /**
         * The builder fills this one instance and build returns it, so builder calls made after
         * build still change the returned plugin.
         */
        public final CameraPlugin p = new CameraPlugin();

        public Builder setMaskViewLayoutRes(int res, int bgColor) { p.mMaskViewLayoutRes = res; p.mBgColor = bgColor; return this; }
        public Builder setTipsViewLayoutRes(int res) { p.mTipsViewLayoutRes = res; return this; }
        public Builder setErrorTipsViewLayoutRes(int res) { p.mErrorTipsViewLayoutRes = res; return this; }
        public Builder setActionViewLayoutRes(int res, OnActionClickListener l) { p.mActionViewLayoutRes = res; p.mActionClickListener = l; return this; }
        public Builder setOnTakeCropPictureListener(OnTakePictureListener l) { p.mTakePictureListener = l; return this; }
        public Builder setReceiveImagePathListener(OnReceiveImagePathListener l) { p.mReceiveImagePathListener = l; return this; }
        public Builder setCameraPreviewCallback(ICameraPreviewCallback l) { p.mPreviewCallback = l; return this; }
        public Builder setCameraPluginLifecycleListener(ICameraPluginLifecycle l) { p.mLifecycle = l; return this; }
        public Builder setMainType(MainType type) { p.mMainType = type; return this; }
        public Builder setPluginType(String id, String name) { p.mPluginId = id; p.mPluginName = name; return this; }
        /**
         * The tools are copied into a resizable ArrayList, unlike the fixed-size list that
         * Arrays.asList returns.
         */
        public Builder setDefaultToolsList(String... tools) { p.mDefaultToolsList = new ArrayList<>(Arrays.asList(tools)); return this; }
        public CameraPlugin build() { return p; }
    }
}
