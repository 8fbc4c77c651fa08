/*
 * Models one tool button of the camera: an id, an icon, an optional hint, a showing or hidden
 * state and two optional callbacks. Taps and camera config changes are passed on to those
 * callbacks when they are set. reset restores the showing state and the icon given at
 * construction, which undoes both setIconRes and hideTools.
 */
package com.lanvitor.android.sdk.camera.plugin;

import androidx.annotation.DrawableRes;

import com.lanvitor.android.sdk.camera.CameraConfig;
import com.lanvitor.android.sdk.camera.CameraContext;

/**
 * 工具类插件对象以及基础属性
 */
public class ToolsPlugin {
    public String mToolsId;
    @DrawableRes
    public int mIconRes;
    /**
     * Kept apart from mIconRes so reset can bring back the starting icon after setIconRes has
     * swapped it.
     */
    public int mOriginalIconRes;
    public String mToolsHint;
    /**
     * New tools start out showing, and ToolsPluginAdapter only lists tools in this state.
     */
    public ToolsState mState = ToolsState.SHOWING;
    public OnToolsClickListener mClickListener;

    public OnCameraConfigChangeListener mCameraConfigChangeListener;

    public enum ToolsState {
        SHOWING, HIDED
    }

    public ToolsPlugin(String toolsId, @DrawableRes int iconRes, OnToolsClickListener listener) {
        // With this form the hint is null.
        this(toolsId, iconRes, listener, null);
    }

    public ToolsPlugin(String toolsId, @DrawableRes int iconRes, OnToolsClickListener listener, String toolsHint) {
        mToolsId = toolsId;
        mIconRes = iconRes;
        mOriginalIconRes = iconRes;
        mToolsHint = toolsHint;
        mClickListener = listener;
    }

    public void clickTools(CameraContext cameraContext, CameraPlugin cameraPlugin) {
        if (mClickListener != null) {
            mClickListener.onToolsClick(cameraContext, cameraPlugin,this);
        }
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void hideTools() {
        mState = ToolsState.HIDED;
    }

    public boolean isShowing() {
        return mState == ToolsState.SHOWING;
    }

    /**
     * Returns true only when a config listener was set and got the change, and false when nobody
     * received it.
     */
    public boolean notifyCameraConfigChange(CameraContext cameraContext, CameraConfig cameraConfig) {
        if (mCameraConfigChangeListener != null) {
            mCameraConfigChangeListener.onCameraConfigChange(cameraContext, this, cameraConfig);
        }
        return mCameraConfigChangeListener!=null;
    }

    public void reset() {
        showTools();
        mIconRes = mOriginalIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    public void setOnCameraConfigChangeListener(OnCameraConfigChangeListener listener) {
        mCameraConfigChangeListener = listener;
    }

    public void showTools() {
        mState = ToolsState.SHOWING;
    }

    public interface OnToolsClickListener {
        void onToolsClick(CameraContext cameraContext, CameraPlugin cameraPlugin, ToolsPlugin toolsPlugin);
    }

    public interface OnCameraConfigChangeListener {
        void onCameraConfigChange(CameraContext cameraContext, ToolsPlugin toolsPlugin, CameraConfig cameraConfig);
    }
}
