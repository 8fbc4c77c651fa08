/*
 * Runs a full-screen camera screen whose behaviour comes from plugins. onCreate builds a
 * CameraContext around the CameraView and the mask container, then turns the CameraPluginBean list
 * from the launching Intent into CameraPlugin instances through CameraPluginRegistry, lays out the
 * views and enters the first main type. Entering a main type picks its first plugin, sets preview
 * size and facing, sizes the bars around a 4:3 preview area and fills the plugin and tools
 * pickers. Entering a plugin swaps its views into the containers and makes it the receiver of
 * preview frames, photos and action clicks. mCurCameraPlugin is shared with the preview-frame
 * callback and is swapped while holding the activity's own lock.
 */
package com.lanvitor.android.sdk.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.adapter.CameraPluginAdapter;
import com.lanvitor.android.sdk.camera.adapter.MainTypeAdapter;
import com.lanvitor.android.sdk.camera.adapter.ToolsPluginAdapter;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.CameraPluginBean;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.IToolsPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;
import com.lanvitor.android.sdk.camera.views.CameraMaskView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidSdkCameraActivity extends AppCompatActivity implements View.OnClickListener, CameraContext.CameraContextController {


    /**
     * Request code passed with every runtime permission request made by checkPermissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 16;
    /**
     * Intent extra holding a parcelable list of CameraPluginBean; initData builds one CameraPlugin
     * per entry, in list order.
     */
    public static final String EXTRA_CAMERA_PLUGINS = "extra_camera_plugins";
    /**
     * Intent extra holding a router string; when it is non-empty the skip button is shown and
     * tapping it calls Router with this string.
     */
    public static final String EXTRA_SKIP_PROTOCOL = "extra_skip_protocol";
    /**
     * Intent extra holding a serializable String map handed to MainTypeAdapter; a missing map
     * becomes an empty HashMap.
     */
    public static final String EXTRA_TYPE_TEXT_MAP = "extra_type_text_map";
    /**
     * A result code of 17 from any activity started from here makes onActivityResult close this
     * screen too.
     */
    public static final int RESULT_CODE_FINISH = 17;

    public CameraView mCameraView;

    public View mRootView;
    public View mTopBarView;
    public View mBottomBarView;
    public ImageView mImgTakePicture;
    public RecyclerView mMainTypeRecyclerView;
    public RecyclerView mCameraPluginRecyclerView;
    public RecyclerView mToolsRecyclerView;
    public TextView mTxtSkip;

    public LinearLayout mLayoutAction;
    public LinearLayout mAssistLayoutAction;
    public FrameLayout flCenterButton;
    public CameraMaskView mCustomViewContainer;

    public Map<String, String> mTypeTextMap;

    public List<MainType> mMainTypeList;
    public List<CameraPlugin> mCameraPluginList;
    public CameraPluginAdapter mPluginAdapter;
    public ToolsPluginAdapter mToolsAdapter;

    /**
     * Skip target read from EXTRA_SKIP_PROTOCOL; may be null.
     */
    public String mSkipProtocol;
    public CameraContext mCameraContext;
    /**
     * Plugin that currently receives frames, photos and clicks; writes happen while holding the
     * activity lock so the preview callback never sees a half-switched plugin.
     */
    public CameraPlugin mCurCameraPlugin;

    /**
     * Taken from the "__RouterId__" extra, -1 when absent; forwarded to CameraContext and removed
     * from Router in onDestroy.
     */
    public int mRequestCode;

    public static final long TIME = 800L; // 定义最大的时间差
    /**
     * Time of the last accepted click, not of the last attempt.
     */
    public long lastClickTime;

    /**
     * Debounces all clicks in onClick. A rejected click does not move lastClickTime, so the 800 ms
     * gap is measured from the last accepted click: clicks at 1000, 1500 and 1900 ms give false,
     * true, false.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Call order matters: initCameraContext must come first because plugins are created with
        // mCameraContext and their views are inflated against mCustomViewContainer, and initViews
        // must run before enterMainType, which uses mRootView and the adapters.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_android_camera);
        initCameraContext();
        initData();
        initViews();

        if (mMainTypeList != null && !mMainTypeList.isEmpty()) {
            // mMainTypeList holds types in first-seen order, so the starting type is the one of
            // the first plugin bean.
            enterMainType(mMainTypeList.get(0));
        }
        // If the camera permission is missing this only sends the request; the camera is started
        // from onRequestPermissionsResult once it is granted.
        checkPermissions(Manifest.permission.CAMERA);

    }

    private void initCameraContext() {
        mCameraView = (CameraView) findViewById(R.id.camera_view);
        mCustomViewContainer = (CameraMaskView) findViewById(R.id.layout_custom_container);
        // The context wraps the CameraView's controller and the mask container so plugins can
        // reach both; every plugin built later receives this same instance.
        mCameraContext = new CameraContext(this, mCameraView.getCameraController(), mCustomViewContainer);
        mCustomViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One finger: only ACTION_DOWN triggers tap-to-focus at the touch point. Two or
                // more fingers: the scale detector updates mFactor, and the zoom is recomputed
                // from the camera's current value.
                if (event.getPointerCount() == 1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        mCameraView.getCameraController().handleFocus(v, event);
                } else {
                    mGestureDetector.onTouchEvent(event);
                    if (mCurCameraPlugin.isSupportZoom()) {
                        if (mCurCameraPlugin.isSupportZoom()) {
                            Camera1 mCamera = (Camera1) mCameraView.getCameraController();
                            float oldDist = mCamera.getOldValue();
                            float zoomValue = calNewValue(oldDist, 0, 1);
                            Log.d("zoom", "onTouch: oldValue = " + oldDist + " newValue = " + zoomValue);
                            if (zoomValue != oldDist) {
                                mCamera.zoomCamera(zoomValue);
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the container's own click
                // handling (onClick is registered on it) still runs.
                return false;
            }
        });
    }

    /**
     * Moves oldValue by mFactor scaled to the range, clamps to [min, max] and ignores steps inside
     * a dead band of one fiftieth of the range. With min 0, max 1: old 0.4 and mFactor 0.15 give
     * 0.55; old 0.95 gives 1.1 clamped to 1; mFactor 0.005 gives 0.405, within ±0.01 of 0.4, so
     * 0.4 is returned and the caller skips the zoom call.
     */
    private float calNewValue(float oldValue, int min, int max) {
        float v = oldValue + mFactor * (max - min);
        if (v < min) v = min;
        if (v > max) v = max;
        float interval = (max - min) / 50f;
        if (v <= oldValue + interval / 2f && v >= oldValue - interval / 2f) v = oldValue;
        return v;
    }

    /**
     * Latest zoom step from ScaleGestureListener; it is 0 between gestures, so calNewValue then
     * returns the old value and no zoom happens.
     */
    public float mFactor;
    public float oldDist = 1f;

    /**
     * Straight-line distance between the first two pointers; returns 0 if the event has no second
     * pointer and getX/getY throw IllegalArgumentException.
     */
    public static float getFingerSpacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0f;
        }
    }

    private void initData() {
        // Each plugin bean is resolved to a factory by its ID; an unknown ID logs an error,
        // finishes the activity and stops the loop, leaving both lists holding only the plugins
        // built so far.
        mRequestCode = getIntent().getIntExtra("__RouterId__", -1);
        List<CameraPluginBean> cameraPluginBeans = getIntent().getParcelableArrayListExtra(EXTRA_CAMERA_PLUGINS);
        mSkipProtocol = getIntent().getStringExtra(EXTRA_SKIP_PROTOCOL);
        mTypeTextMap = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_TYPE_TEXT_MAP);
        if (mTypeTextMap == null) {
            mTypeTextMap = new HashMap<>();
        }

        mCameraPluginList = new ArrayList<>();
        mMainTypeList = new ArrayList<>();
        for (CameraPluginBean cameraPluginBean : cameraPluginBeans) {
            ICameraPluginFactory cameraPluginFactory = CameraPluginRegistry.getCameraPluginFactory(cameraPluginBean.getCameraPluginID());
            if (cameraPluginFactory == null) {
                Log.e("CameraSDK", "camera plugin " + cameraPluginBean.getCameraPluginID() + " not register");
                finish();
                return;
            }
            CameraPlugin cameraPlugin = cameraPluginFactory.newInstance(mCameraContext);

            // Each non-zero layout resource is inflated with the container as parent only for
            // layout params (attachToRoot false); enterCameraPlugin attaches the views later when
            // the plugin is entered.
            if (cameraPlugin.getMaskViewLayoutRes() != 0) {
                cameraPlugin.setMaskView(LayoutInflater.from(this).inflate(cameraPlugin.getMaskViewLayoutRes(), mCustomViewContainer, false));
            }

            if (cameraPlugin.getTipsViewLayoutRes() != 0) {
                cameraPlugin.setTipsView(LayoutInflater.from(this).inflate(cameraPlugin.getTipsViewLayoutRes(), mCustomViewContainer, false));
            }

            if (cameraPlugin.getErrorTipsViewLayoutRes() != 0) {
                cameraPlugin.setErrorTipsView(LayoutInflater.from(this).inflate(cameraPlugin.getErrorTipsViewLayoutRes(), mCustomViewContainer, false));
            }

            if (cameraPlugin.getActionViewLayoutRes() != 0) {
                cameraPlugin.setActionView(LayoutInflater.from(this).inflate(cameraPlugin.getActionViewLayoutRes(), mCustomViewContainer, false));
            }

            if (cameraPlugin.getmAssistActionViewLayoutRes() != 0) {
                cameraPlugin.setAssistActionView(LayoutInflater.from(this).inflate(cameraPlugin.getmAssistActionViewLayoutRes(), mCustomViewContainer, false));
            }

            if (cameraPlugin.getmBottomCenterViewLayoutRes() != 0) {
                cameraPlugin.setBottomCenterView(LayoutInflater.from(this).inflate(cameraPlugin.getmBottomCenterViewLayoutRes(), mCustomViewContainer, false));
            }

            // A tools list in the bean replaces the plugin's default list whenever it is non-null,
            // so an empty list in the bean means no tools.
            cameraPlugin.setToolsPluginList(getToolsList(cameraPluginBean.getToolsList() == null ? cameraPlugin.getDefaultToolsList() : cameraPluginBean.getToolsList()));
            cameraPlugin.setCodeType(cameraPluginBean.getCodeType() == null ? "" : cameraPluginBean.getCodeType());
            cameraPlugin.setResultProtocol(cameraPluginBean.getResultProtocol());
            cameraPlugin.setCustomParam(cameraPluginBean.getCustomParam());

            // Main types are deduplicated, so several plugins of one type share one entry in the
            // type picker.
            if (!mMainTypeList.contains(cameraPlugin.getMainType())) {
                mMainTypeList.add(cameraPlugin.getMainType());
            }
            mCameraPluginList.add(cameraPlugin);

            // createPlugin runs once per plugin, after its views, tools, code type, result
            // protocol and custom param are set.
            cameraPlugin.createPlugin(mCameraContext);
        }

        mCameraContext.setRequestCode(mRequestCode);
        mCameraContext.setToolsChangeListener(new CameraContext.NotifyToolsChangeListener() {
            @Override
            public void onNotifyToolsChange() {
                // Lets plugins or tools ask, through CameraContext, for the tools strip to be
                // redrawn.
                mToolsAdapter.notifyToolsChangeList();
            }
        });

        // Created here, before any touch can reach the listeners that use it.
        mGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
    }

    /**
     * Turns pinch gestures into the zoom step stored in mFactor, which the touch handlers apply.
     */
    public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A scale factor of 1.1 gives mFactor 0.15, and anything below 1 gives a negative
            // value, which zooms out. mFactor is reset to 0 when a gesture ends.
            mFactor = (detector.getScaleFactor() - 1f) * 1.5f;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mFactor = 0f;
        }
    }

    public ScaleGestureDetector mGestureDetector;

    /**
     * Maps tool IDs to new ToolsPlugin instances in order; null or empty IDs are skipped. An
     * unregistered ID finishes the activity and returns the tools collected up to that point.
     */
    private List<ToolsPlugin> getToolsList(List<String> toolIds) {
        List<ToolsPlugin> list = new ArrayList<>();
        if (toolIds != null) {
            for (String toolId : toolIds) {
                if (!TextUtils.isEmpty(toolId)) {
                    IToolsPluginFactory toolsPluginFactory = CameraPluginRegistry.getToolsPluginFactory(toolId);
                    if (toolsPluginFactory == null) {
                        Log.e("CameraSDK", "tools  " + toolId + " not register");
                        finish();
                        return list;
                    }
                    list.add(toolsPluginFactory.newInstance());
                }
            }
        }
        return list;
    }

    private void initViews() {
        mRootView = findViewById(R.id.layout_root);
        mImgTakePicture = (ImageView) findViewById(R.id.iv_take_picture);
        mMainTypeRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        mCameraPluginRecyclerView = (RecyclerView) findViewById(R.id.rv_camera_plugin);
        mToolsRecyclerView = (RecyclerView) findViewById(R.id.rv_tools);
        mBottomBarView = findViewById(R.id.layout_bottom_bar);
        mTopBarView = findViewById(R.id.layout_top_bar);
        mTxtSkip = (TextView) findViewById(R.id.tv_skip);
        mLayoutAction = (LinearLayout) findViewById(R.id.layout_action);
        flCenterButton = (FrameLayout) findViewById(R.id.fl_center_button);
        mAssistLayoutAction = (LinearLayout) findViewById(R.id.assist_layout_action);

        // All clickable views share this activity as listener and are told apart in onClick by
        // view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        mImgTakePicture.setOnClickListener(this);
        mCustomViewContainer.setOnClickListener(this);
        mTxtSkip.setOnClickListener(this);
        mLayoutAction.setOnClickListener(this);
        mAssistLayoutAction.setOnClickListener(this);

        if (!TextUtils.isEmpty(mSkipProtocol)) {
            mTxtSkip.setVisibility(View.VISIBLE);
        }
        // Frames may arrive off the UI thread; the lock on the activity pairs with the swaps in
        // enterCameraPlugin, so a frame goes either to no plugin or to a fully entered one. Each
        // frame carries the mask area mapped into preview coordinates by getRect.
        mCameraView.setAsyncPreviewListener(new CameraView.PreviewListener() {
            @Override
            public void onPreviewFrame(byte[] data, int width, int height, int format) {
                synchronized (AndroidSdkCameraActivity.this) {
                    if (mCurCameraPlugin != null) {
                        PreviewData previewData = new PreviewData(data, width, height, format);
                        previewData.setRect(getRect());
                        mCurCameraPlugin.previewCallback(previewData, mCameraContext);
                    }
                }
            }
        });

        // The type picker is hidden when only one main type exists.
        if (mMainTypeList == null || mMainTypeList.size() == 1) {
            mMainTypeRecyclerView.setVisibility(View.GONE);
        } else {
            mMainTypeRecyclerView.setVisibility(View.VISIBLE);
        }
        final MainTypeAdapter mainTypeAdapter = new MainTypeAdapter(mMainTypeList, mTypeTextMap);
        mainTypeAdapter.setMainTypeSelectedListener(new MainTypeAdapter.OnMainTypeSelectedListener() {
            @Override
            public void onMainTypeSelected(MainType mainType, int position) {
                enterMainType(mainType);
            }
        });
        mMainTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMainTypeRecyclerView.setAdapter(mainTypeAdapter);

        mPluginAdapter = new CameraPluginAdapter();
        mPluginAdapter.setOnPluginSelectedListener(new CameraPluginAdapter.OnPluginSelectedListener() {
            @Override
            public void onPluginSelected(CameraPlugin plugin, int position) {
                enterCameraPlugin(plugin, true);
            }
        });
        mCameraPluginRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mCameraPluginRecyclerView.setAdapter(mPluginAdapter);

        mToolsAdapter = new ToolsPluginAdapter();
        mToolsAdapter.setOnToolsClickListener(new ToolsPluginAdapter.OnToolsClickListener() {
            @Override
            public void onToolsClick(ToolsPlugin plugin, int position) {
                // The tool receives whichever plugin is current at click time.
                plugin.clickTools(mCameraContext, mCurCameraPlugin);
            }
        });
        mToolsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mToolsRecyclerView.setAdapter(mToolsAdapter);
    }

    /**
     * Maps the mask rectangle from view pixels to preview-frame pixels for a preview that is
     * landscape while the view is portrait, so view y becomes frame x and view x is mirrored
     * against the frame height. rate is frame pixels per view pixel; rate1 shrinks it when the
     * surface is relatively narrower than the frame. Example: preview 1280x960, view width 1080,
     * surface 1080x1440 (rate1 1), mask (100,200,980,1000) gives rate 0.889 and Rect(177, 88, 888,
     * 871).
     */
    private Rect getRect() {
        Rect rect;
        CameraMaskView cameraMaskView = mCameraContext.getCustomViewContainer();
        Rect maskRect = cameraMaskView.getMaskViewRect();

        float rate, rate1;
        Size previewSize = mCameraContext.getCameraController().getPreviewSize();
        Size surfaceSiaz = mCameraContext.getCameraController().getSurfaceSize();  // 获取SurfaceView实际所占的宽和高

        rate = (previewSize.height * 1.0f / cameraMaskView.getWidth());
        rate1 = 1.0f * surfaceSiaz.width / surfaceSiaz.height / (previewSize.height * 1f / previewSize.width);

        if (rate1 < 1.0f) {
            rate *= rate1;
        }

        rect = new Rect((int) (maskRect.top * rate),
                (int) (previewSize.height - (maskRect.right) * (rate)),
                (int) ((maskRect.bottom) * (rate)),
                (int) (previewSize.height - (maskRect.left) * (rate)));

        return rect;

    }

    /**
     * The type always has a plugin, since mMainTypeList is built from the plugins' own types.
     * Picture and scan types get a 1280x960 (4:3) preview, the others 1280x720 (16:9), each facing
     * as the chosen plugin asks.
     */
    private void enterMainType(final MainType mainType) {
        CameraPlugin cameraPlugin = findFirstPlugin(mainType);
        if (mainType == MainType.TYPE_TAKE_PICTURE || mainType == MainType.TYPE_TAKE_SCAN) {
            mCameraView.getCameraController().setPreviewParameters(cameraPlugin.isCameraFacingFront(), new Size(1280, 960));
        } else {
            mCameraView.getCameraController().setPreviewParameters(cameraPlugin.isCameraFacingFront(), new Size(1280, 720));
        }
        // Height is still 0 before the first layout pass (as when called from onCreate), so
        // relayout is posted until the root has been measured.
        if (mRootView.getHeight() == 0) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    relayout(mainType);
                }
            });
        } else {
            relayout(mainType);
        }
        showCameraPlugin(mainType);
        // changeCamera is false because setPreviewParameters has already applied this plugin's
        // facing.
        enterCameraPlugin(cameraPlugin, false);
    }

    /**
     * Fits a 4:3 preview at full width and gives what is left over (spare) to the bottom bar.
     * Example: a 1080x2340 root needs 1440, leaving 900; ratio 2.17 > 1.8 also pushes the preview
     * below the top bar, say 150 px, leaving 750. A 1080x1920 root (ratio 1.78) leaves 480 and no
     * top margin.
     */
    private void relayout(MainType mainType) {
        int width = mRootView.getWidth();
        int height = mRootView.getHeight();
        int requiredHeight = width * 4 / 3;
        int spare = height - requiredHeight;
        float ratio = height * 1f / width;
        int marginTop = 0;
        if (ratio > 1.8) {
            spare -= mTopBarView.getHeight();
            marginTop = mTopBarView.getHeight();
        }

        ViewGroup.MarginLayoutParams previewParams = (ViewGroup.MarginLayoutParams) mCameraView.getLayoutParams();
        if (previewParams.topMargin != marginTop) {
            previewParams.topMargin = marginTop;
            mCameraView.setLayoutParams(previewParams);
        }

        int customViewMarginBottom = 0;
        // For picture and scan the mask container stops at the preview's bottom edge; for other
        // types it runs to the bottom of the screen.
        if (mainType == MainType.TYPE_TAKE_SCAN || mainType == MainType.TYPE_TAKE_PICTURE) {
            customViewMarginBottom = spare;
        }

        ViewGroup.MarginLayoutParams customParams = (ViewGroup.MarginLayoutParams) mCustomViewContainer.getLayoutParams();
        if (customParams.bottomMargin != customViewMarginBottom || customParams.topMargin != marginTop) {
            customParams.bottomMargin = customViewMarginBottom;
            customParams.topMargin = marginTop;
            mCustomViewContainer.setLayoutParams(customParams);
        }

        ViewGroup.LayoutParams barParams = mBottomBarView.getLayoutParams();
        if (barParams.height != spare) {
            barParams.height = spare;
            mBottomBarView.setLayoutParams(barParams);
        }

        ViewGroup.MarginLayoutParams pluginParams = (ViewGroup.MarginLayoutParams) mCameraPluginRecyclerView.getLayoutParams();
        if (mainType == MainType.TYPE_TAKE_PICTURE || mainType == MainType.TYPE_TAKE_SCAN) {
            pluginParams.topMargin = 0;
            mImgTakePicture.setVisibility(View.VISIBLE);
        } else {
            float density = getResources().getDisplayMetrics().density;
            // Puts the plugin picker 103dp above the screen bottom instead; with spare 750 and
            // density 3 the margin is 441 px.
            pluginParams.topMargin = (int) (spare - 103 * density);
            mImgTakePicture.setVisibility(View.GONE);
        }
        mCameraPluginRecyclerView.setLayoutParams(pluginParams);
    }

    private void enterCameraPlugin(CameraPlugin cameraPlugin, boolean changeCamera) {


        CameraController cameraController = mCameraView.getCameraController();
        // The flash is turned off on every plugin switch, so a new plugin always starts with flash
        // off.
        cameraController.setFlashMode("off");

        if (changeCamera && cameraController.isFacingFront() != cameraPlugin.isCameraFacingFront()) {
            cameraController.toggleCamera();
        }

        // The current plugin is cleared under the lock before leavePlugin runs, so the preview
        // callback stops sending it frames while it is leaving.
        CameraPlugin oldPlugin = mCurCameraPlugin;
        if (oldPlugin != null) {
            synchronized (this) {
                mCurCameraPlugin = null;
            }
            oldPlugin.leavePlugin(mCameraContext);
        }
        cameraPlugin.enterPlugin(mCameraContext);

        // The container and action layouts are emptied before the new plugin's views are added, so
        // only one plugin's views are shown at a time.
        mCustomViewContainer.removeAllViews();
        if (cameraPlugin.getMaskView() != null) {
            mCustomViewContainer.addMaskView(cameraPlugin.getMaskView(), cameraPlugin.getBgColor());
        }
        if (cameraPlugin.getTipsView() != null) {
            mCustomViewContainer.addView(cameraPlugin.getTipsView());
        }
        if (cameraPlugin.getErrorTipsView() != null) {
            mCustomViewContainer.addView(cameraPlugin.getErrorTipsView());
        }

        mLayoutAction.removeAllViews();
        if (cameraPlugin.getActionView() != null) {
            mLayoutAction.addView(cameraPlugin.getActionView());
        }

        // The child at index 0 stays; index 1, when present, is the previous plugin's bottom
        // center view and is removed before the new one is added.
        if (flCenterButton.getChildCount() != 1) {
            flCenterButton.removeViewAt(1);
        }
        if (cameraPlugin.getBottomCenterView() != null) {
            flCenterButton.addView(cameraPlugin.getBottomCenterView());
        }

        mAssistLayoutAction.removeAllViews();
        if (cameraPlugin.getAssistActionView() != null) {
            mAssistLayoutAction.addView(cameraPlugin.getAssistActionView());
            mAssistLayoutAction.setVisibility(View.VISIBLE);
        }

        synchronized (this) {
            mCurCameraPlugin = cameraPlugin;
        }
        // Frame delivery from CameraView is requested only when the plugin defines a preview
        // callback.
        showTools(mCurCameraPlugin.getToolsPluginArray());
        mCameraView.setNeedPreviewCallback(mCurCameraPlugin.getPreviewCallback() != null);
    }

    /**
     * The plugin picker is shown only when the type has two or more plugins; the adapter is
     * refreshed only in that case.
     */
    private void showCameraPlugin(MainType mainType) {
        List<CameraPlugin> cameraPluginList = findCameraPluginList(mainType);
        if (cameraPluginList == null || cameraPluginList.size() <= 1) {
            mCameraPluginRecyclerView.setVisibility(View.GONE);
        } else {
            mCameraPluginRecyclerView.setVisibility(View.VISIBLE);
            mPluginAdapter.updateData(cameraPluginList);
        }
    }

    private void showTools(List<ToolsPlugin> plugins) {
        mToolsAdapter.updateList(plugins);
    }

    private CameraPlugin findFirstPlugin(MainType mainType) {
        for (CameraPlugin cameraPlugin : mCameraPluginList) {
            if (cameraPlugin.getMainType() == mainType) {
                return cameraPlugin;
            }
        }
        return null;
    }

    private List<CameraPlugin> findCameraPluginList(MainType mainType) {
        List<CameraPlugin> cameraPluginList = new ArrayList<>();
        for (CameraPlugin cameraPlugin : mCameraPluginList) {
            if (cameraPlugin.getMainType() == mainType) {
                cameraPluginList.add(cameraPlugin);
            }
        }
        return cameraPluginList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkPermissions may only send the request and return false; the camera then starts in
        // onRequestPermissionsResult.
        if (checkPermissions(Manifest.permission.CAMERA)) {
            if (mCameraView != null) {
                mCameraView.start();
            }
        }
        if (mCurCameraPlugin != null) {
            mCurCameraPlugin.cameraResume(mCameraContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCameraView != null) {
            mCameraView.stop();
        }
        if (mCurCameraPlugin != null) {
            mCurCameraPlugin.cameraPause(mCameraContext);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraView != null) {
            mCameraView.destroy();
        }
        // Drops the Router callback registered under the request code from the launching Intent.
        Router.removeCallback(mRequestCode);
        if (mCameraPluginList != null) {
            // Every plugin built in initData is released, not only the current one.
            for (CameraPlugin plugin : mCameraPluginList) {
                plugin.releasePlugin(mCameraContext);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_FINISH) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.iv_take_picture) {
            // Without the storage permission the tap only sends the request and is dropped, so the
            // user must tap again once it is granted.
            if (checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) && mCurCameraPlugin != null) {
                mCameraView.getCameraController().takePicture(new CameraController.CameraTakePictureListener() {
                    @Override
                    public void onPictureTaken(Bitmap bitmap) {
                        // The photo goes to the plugin that is current when it arrives.
                        mCurCameraPlugin.takePicture(mCameraContext, bitmap);
                    }
                });
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_skip) {
            try {
                // The screen closes only when the router call does not throw; on an exception it
                // is logged and the screen stays open.
                Router.parse(mSkipProtocol).call(this);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.layout_action) {
            mCurCameraPlugin.clickAction(mCameraContext);
        } else if (v.getId() == R.id.assist_layout_action) {
            mCurCameraPlugin.clickAssistAction(mCameraContext);
        }
    }

    /**
     * These CameraContextController methods let CameraContext, which was given this activity, show
     * or hide the action area and tools strip and enable or disable the shutter.
     */
    @Override
    public void setActionVisibility(boolean visibile) {
        mLayoutAction.setVisibility(visibile ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setToolVisibility(boolean visibile) {
        mToolsRecyclerView.setVisibility(visibile ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTokePhotoEnable(boolean enable) {
        mImgTakePicture.setEnabled(enable);
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned at once. Otherwise a
     * missing permission is requested with PERMISSION_REQUEST_CODE and false is returned; the
     * answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; ++i) {
            switch (permissions[i]) {
                // A granted camera permission starts the camera; a denied one shows a toast asking
                // the user to enable it in system settings and closes the screen.
                case Manifest.permission.CAMERA: {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mCameraView.start();
                    } else {
                        Toast.makeText(this, "请在系统设置中开启相机权限", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
                // A denied storage permission only shows a toast; the screen stays open and the
                // next shutter tap asks again.
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "请在系统设置中开启文件读写权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Same zoom path as the container's touch listener, for multi-finger events that reach the
        // activity without a view consuming them; single-finger events go straight to the default
        // handling.
        if (event.getPointerCount() != 1) {
            mGestureDetector.onTouchEvent(event);

            if (mCurCameraPlugin.isSupportZoom()) {
                Camera1 mCamera = (Camera1) mCameraView.getCameraController();
                float oldDist = mCamera.getOldValue();
                float zoomValue = calNewValue(oldDist, 0, 1);
                Log.d("zozoomom", "onTouch: oldValue = " + oldDist + " newValue = " + zoomValue);
                if (zoomValue != oldDist) {
                    mCamera.zoomCamera(zoomValue);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
