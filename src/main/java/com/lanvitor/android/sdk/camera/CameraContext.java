package com.lanvitor.android.sdk.camera;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;
import com.lanvitor.android.sdk.camera.views.CameraMaskView;

import java.util.HashMap;
import java.util.Map;

/** What a plugin sees of the camera screen: the activity, the camera, the mask container and the route callback. */
public class CameraContext {
    public Activity mActivity;
    public CameraController mCameraController;
    public CameraMaskView mCustomViewContainer;
    public int mRequestCode = -1;
    public NotifyToolsChangeListener mToolsChangeListener;

    public CameraContext(Activity activity, CameraController cameraController, CameraMaskView customViewContainer) {
        mActivity = activity;
        mCameraController = cameraController;
        mCustomViewContainer = customViewContainer;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public CameraController getCameraController() {
        return mCameraController;
    }

    public CameraMaskView getCustomViewContainer() {
        return mCustomViewContainer;
    }

    /** The screen's own controls (action, tools, shutter). */
    public CameraContextController getController() {
        return (CameraContextController) mActivity;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setToolsChangeListener(NotifyToolsChangeListener listener) {
        mToolsChangeListener = listener;
    }

    /** Tells the plugin's tools of the camera's settings and redraws the tool strip. */
    public void notifyToolsChange(CameraPlugin plugin) {
        if (plugin != null && plugin.getToolsPluginArray() != null) {
            for (ToolsPlugin tools : plugin.getToolsPluginArray()) {
                tools.notifyCameraConfigChange(this, mCameraController.getCameraConfig());
            }
        }
        if (mToolsChangeListener != null) mToolsChangeListener.onNotifyToolsChange();
    }

    /**
     * Hands a plugin's result on. Without a result protocol it goes back to whoever opened the
     * camera; with one, the result page is opened with it and its answer goes back instead.
     * Either way the camera closes.
     */
    public void invokeCallback(CameraPlugin plugin, final Map<String, Object> result) {
        String protocol = plugin.getResultProtocol();
        if (TextUtils.isEmpty(protocol)) {
            Router.invokeCallback(mRequestCode, result);
            mActivity.finish();
            return;
        }
        IntellijCall.create(protocol)[0].putAll(new HashMap<>(result)).call(mActivity, new Callback() {
            @Override
            public void onResult(Map<String, Object> map) {
                Router.invokeCallback(mRequestCode, map);
                mActivity.finish();
            }
        });
    }

    public interface CameraContextController {
        void setActionVisibility(boolean visible);

        void setToolVisibility(boolean visible);

        void setTokePhotoEnable(boolean enable);
    }

    public interface NotifyToolsChangeListener {
        void onNotifyToolsChange();
    }
}
