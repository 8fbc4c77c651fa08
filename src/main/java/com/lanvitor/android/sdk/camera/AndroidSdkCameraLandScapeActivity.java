/*
 * A landscape camera screen that builds camera plugins from intent extras, enters the first plugin
 * of the first main type, and swaps that plugin's mask, tips, action, bottom and center views into
 * fixed containers. A shutter tap goes to photo capture or to the video recorder. Each preview
 * frame is sent to the current plugin with a crop rect mapped from the mask into preview
 * coordinates. onCreate must run initCameraContext, initData, then initViews: plugins are built
 * with mCameraContext and inflated against mCustomViewContainer, and views read mSkipProtocol.
 * Pinch gestures set mFactor, which calNewValue turns into a clamped zoom value.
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
import android.view.Window;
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
import com.lanvitor.android.sdk.camera.adapter.ToolsPluginAdapter;
import com.lanvitor.android.sdk.camera.enums.MainType;
import com.lanvitor.android.sdk.camera.model.VideoModel;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.CameraPluginBean;
import com.lanvitor.android.sdk.camera.plugin.ICameraPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.IToolsPluginFactory;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;
import com.lanvitor.android.sdk.camera.util.DensityUtils;
import com.lanvitor.android.sdk.camera.views.CameraMaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * mCurCameraPlugin is the one plugin whose hooks receive clicks, preview frames, zoom checks and
 * lifecycle calls; it stays null until enterCameraPlugin runs.
 */
public class AndroidSdkCameraLandScapeActivity extends AppCompatActivity
    implements View.OnClickListener, CameraContext.CameraContextController {
  // 权限相关
  public static final int PERMISSION_REQUEST_CODE = 0x10;
  /**
   * isFastDoubleClick drops any click that comes less than this many milliseconds after the last
   * accepted click.
   */
  public static final long TIME = 800; //设置快速重复点击时间间隔,毫秒
  /**
   * onActivityResult finishes this screen whenever a started activity returns this result code,
   * whatever the request code.
   */
  public static final int RESULT_CODE_FINISH = 0x11;
  /**
   * Holds every plugin built in initData, in intent order, so findFirstPlugin returns the earliest
   * plugin of a type.
   */
  public List<CameraPlugin> mCameraPluginList;
  /**
   * Holds the distinct main types in first-seen order; onCreate enters element 0.
   */
  public List<MainType> mMainTypeList;
  public CameraPlugin mCurCameraPlugin;
  public CameraContext mCameraContext;
  public CameraView mCameraView;
  public CameraMaskView mCustomViewContainer;
  public View mRootView;
  public FrameLayout bottomPlugin;
  public FrameLayout flCenterButton;
  public View mBottomBarView;
  public View mTopBarView;
  public TextView mTxtSkip;
  public ImageView mImgTakePicture;
  /**
   * Fetched lazily on the first record tap; the max duration is applied only at that fetch.
   */
  public VideoRecorderController mediaRecorder;
  public RecyclerView mToolsRecyclerView;
  public ToolsPluginAdapter mToolsAdapter;
  /**
   * Starts at 0, so the first click is always accepted because the current time is far beyond
   * TIME.
   */
  public long lastClickTime;//防止点击时间间隔太短
  public LinearLayout mLayoutAction;
  public LinearLayout mAssistLayoutAction;
  /**
   * Router protocol from "extra_skip_protocol"; the skip text is shown only when this is
   * non-empty, and tapping it calls the route.
   */
  public String mSkipProtocol;
  public ScaleGestureDetector mGestureDetector;
  /**
   * Reset to 0 before each multi-pointer event and set by ScaleGestureListener.onScale, so an
   * event without a scale step leaves it at 0.
   */
  public float mFactor;
  /**
   * Read from "__RouterId__" with a default of -1; given to the context and removed from Router in
   * onDestroy.
   */
  public int mRequestCode;

  public View ivBack;

  /**
   * 缩放计算的公式
   */
  private float calNewValue(float oldValue, int min, int max) {
    float newValue;
    // Steps the old value by mFactor times the range. Example: min 0, max 1, old 0.5, mFactor 0.02
    // gives 0.52.
    newValue = oldValue + mFactor * (max - min);
    if (newValue < min) {
      newValue = min;
    }
    if (newValue > max) {
      newValue = max;
    }
    // Dead band of half of one fiftieth of the range, 0.01 for 0..1: 0.52 is outside [0.49, 0.51]
    // and is kept, but 0.508 falls inside and old 0.5 is returned, so small pinches do not move
    // the zoom.
    float scale = (max - min) / 50f / 2;
    //在阈值之内，保持原值
    if (newValue >= oldValue - scale && newValue <= oldValue + scale) {
      newValue = oldValue;
    }
    return newValue;
  }

  /**
   * 检查权限
   */
  private boolean checkPermissions(String permission) {
    // Runtime permissions start at API 23; below that, permissions are granted at install. Returns
    // true only when already granted; otherwise it sends a request and returns false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    boolean flag = false;
    if (checkSelfPermission(permission)
        != PackageManager.PERMISSION_GRANTED) {
      // The request is asynchronous: callers return at once, and the answer arrives in
      // onRequestPermissionsResult under the permission's name.
      requestPermissions(new String[] { permission }, PERMISSION_REQUEST_CODE);
      flag = true;
    }

    return !flag;
  }

  /**
   * 跳转插件
   */
  private void enterCameraPlugin(CameraPlugin cameraPlugin, boolean enterByUser) {
    // Flash is turned off on every plugin switch. The camera is flipped only for user-driven
    // entries; enterMainType passes false and hands the plugin's facing to setPreviewParameters
    // instead.
    CameraController controller = mCameraView.getCameraController();
    controller.setFlashMode("off");
    if (enterByUser && controller.isFacingFront() != cameraPlugin.isCameraFacingFront()) {
      controller.toggleCamera();
    }

    //1插件离开
    if (mCurCameraPlugin != null) {
      // The old plugin leaves before the new one enters, so its teardown runs against the context
      // before the new setup.
      mCurCameraPlugin.leavePlugin(mCameraContext);
    }

    //2插件进入
    cameraPlugin.enterPlugin(mCameraContext);

    //3清除插件中添加的前一个插件的mask
    mCustomViewContainer.removeAllViews();
    // The mask container was just emptied, so the new plugin's mask, tips and error tips are
    // re-added in that order and earlier ones do not linger.
    if (cameraPlugin.getMaskView() != null) {
      mCustomViewContainer.addMaskView(cameraPlugin.getMaskView(), cameraPlugin.getBgColor());
    }

    //3.5清除插件中添加的底部子插件
    bottomPlugin.removeAllViews();
    //如果刚好保留了两个view（actionview） 需要清理
    int childCount = bottomPlugin.getChildCount();
    if (childCount > 1)
      bottomPlugin.removeViewAt(1);
    // The plugin's bottom view goes into the emptied bottom container; a plugin without one leaves
    // it empty.
    if (cameraPlugin.getBottomPluginView() != null) {
      bottomPlugin.addView(cameraPlugin.getBottomPluginView());
    }
    //4清除插件中添加的前一个插件的tips
    if (cameraPlugin.getTipsView() != null) {
      mCustomViewContainer.addView(cameraPlugin.getTipsView());
    }
    if (cameraPlugin.getErrorTipsView() != null) {
      mCustomViewContainer.addView(cameraPlugin.getErrorTipsView());
    }

    // The action container is emptied on every switch, but it is made visible only when the plugin
    // has an action view; otherwise its earlier visibility stays.
    mLayoutAction.removeAllViews();
    if (cameraPlugin.getActionView() != null) {
      mLayoutAction.addView(cameraPlugin.getActionView());
      mLayoutAction.setVisibility(View.VISIBLE);
    }

    // flCenterButton keeps its child at index 0; a child at index 1 is a bottom center view added
    // by an earlier plugin and is removed before the new one is added.
    if (flCenterButton.getChildCount() != 1) {
      flCenterButton.removeViewAt(1);
    }

    if (cameraPlugin.getBottomCenterView() != null) {
      flCenterButton.addView(cameraPlugin.getBottomCenterView());
    }

    // Follows the same rule as the action container: always emptied, and shown only when the
    // plugin supplies an assist view.
    mAssistLayoutAction.removeAllViews();
    if (cameraPlugin.getAssistActionView() != null) {
      mAssistLayoutAction.addView(cameraPlugin.getAssistActionView());
      mAssistLayoutAction.setVisibility(View.VISIBLE);
    }

    // ivBack may be missing from the layout, since findViewById returned it unchecked in
    // initViews.
    if (ivBack != null) {
      ivBack.setVisibility(cameraPlugin.isShowBackIcon() ? View.VISIBLE : View.INVISIBLE);
    }

    // Set only after all views are swapped; listeners that read mCurCameraPlugin see the new
    // plugin from here on.
    mCurCameraPlugin = cameraPlugin;

    //6刷新工具按钮
    showTools(mCurCameraPlugin.getToolsPluginArray());

    //7打开相机后是否接收预览帧
    if (mCurCameraPlugin.getPreviewCallback() != null) {
      // Preview frames are requested only when the plugin has a preview callback, so other plugins
      // get no per-frame work.
      mCameraView.setNeedPreviewCallback(true);
    } else {
      mCameraView.setNeedPreviewCallback(false);
    }
  }

  /**
   * 根据类型寻找跳转的插件
   */
  private void enterMainType(final MainType mainType) {
    // Types come from mMainTypeList, which is filled only from built plugins, so this lookup finds
    // a plugin on that path.
    CameraPlugin cameraPlugin = findFirstPlugin(mainType);

    // Picture, scan and video use a 4:3 preview, which matches the 4:3 area relayout reserves;
    // other types use 16:9.
    if (mainType == MainType.TYPE_TAKE_PICTURE
        || mainType == MainType.TYPE_TAKE_SCAN
        || mainType == MainType.TYPE_RECORD_VIDEO) {
      //拍照/扫码的时候可以用大分辨率
      mCameraView.getCameraController()
          .setPreviewParameters(cameraPlugin.isCameraFacingFront(), new Size(1280, 960));
    } else {
      //识别车辆/识别卡片的时候用小分辨率（不然数据量太大+延时太长）
      mCameraView.getCameraController()
          .setPreviewParameters(cameraPlugin.isCameraFacingFront(), new Size(1280, 720));
    }
    // A height of 0 means the root is not yet laid out, as during onCreate. relayout is then
    // posted until after layout, so it may run after enterCameraPlugin below.
    if (mRootView.getHeight() == 0) {
      mRootView.post(new Runnable() {
        @Override public void run() {
          relayout(mainType);
        }
      });
    } else {
      relayout(mainType);
    }
    enterCameraPlugin(cameraPlugin, false);
  }

  /**
   * 定界范围和相机预览的size有关,和当前屏幕显示区域的大小/分辨率无关。需要修正。
   * 客户端应该能自行决定投入相机的分辨率，例如3:4/4:3 或者是全面屏/全屏的分辨率 如何裁剪更好的适配界面。
   * 剩余逻辑:
   * 1.是否需要在初始化Camera之前处理定界size
   * 2.如何影响预览和拍照的截取
   */
  private Rect getRect() {
    // Maps the mask rect from container pixels into preview-frame pixels for each frame. Example:
    // preview 1280x720 with container width 960 gives factor 0.75.
    CameraMaskView customViewContainer = mCameraContext.getCustomViewContainer();
    Rect maskViewRect = customViewContainer.getMaskViewRect();
    Size previewSize = mCameraContext.getCameraController().getPreviewSize();
    Size surfaceSize = mCameraContext.getCameraController().getSurfaceSize();

    float factor = 1f * previewSize.height / customViewContainer.getWidth();
    //计算一下surfaceSize的宽高比那个小
    float surfaceScaleRatio = 1f * surfaceSize.width / surfaceSize.height;
    //预览尺寸的比例
    float rawScaleRatio = 1f * previewSize.height / previewSize.width;

    //如果surfaceView的比例小，就需要做调整.
    if (surfaceScaleRatio / rawScaleRatio < 1) {
      factor = factor * (surfaceScaleRatio / rawScaleRatio);
    }

    //相机预览是CW旋转90的
    int left = (int) (maskViewRect.top * factor);
    int top = (int) (previewSize.height - maskViewRect.right * factor);
    int right = (int) (maskViewRect.bottom * factor);
    int bottom = (int) (previewSize.height - maskViewRect.left * factor);
    return new Rect(left, top, right, bottom);
  }

  /**
   * 获取工具保存工具的列表
   */
  private List<ToolsPlugin> getToolsList(List<String> toolsList) {

    // A null list yields an empty list, and empty ids are skipped. An unregistered id logs, calls
    // finish() and returns the tools gathered so far; finish() only schedules closing, so the
    // caller keeps running.
    List<ToolsPlugin> resList = new ArrayList<>();

    if (null != toolsList) {

      for (String toolId : toolsList) {

        if (TextUtils.isEmpty(toolId)) {
          continue;
        }

        IToolsPluginFactory toolsPluginFactory = CameraPluginRegistry.getToolsPluginFactory(toolId);

        if (toolsPluginFactory == null) {
          Log.e("CameraSDK", "tools  " + toolId + " not register");
          finish();
          return resList;
        }

        resList.add(toolsPluginFactory.newInstance());
      }
    }

    return resList;
  }

  /**
   * 传入插件的mainType，寻找第一个该类型的插件，进入该插件
   */
  private CameraPlugin findFirstPlugin(MainType mainType) {
    // Linear scan in list order; returns null when no plugin has the type.
    for (CameraPlugin plugin : mCameraPluginList) {
      if (plugin.getMainType() == mainType) {
        return plugin;
      }
    }
    return null;
  }

  private List<CameraPlugin> findCameraPluginList(MainType mainType) {
    // Collects every plugin of the type, keeping the list order; the result is empty when none
    // match.
    List<CameraPlugin> cameraPluginList = new ArrayList<>();

    for (CameraPlugin plugin : mCameraPluginList) {
      if (plugin.getMainType() == mainType) {
        cameraPluginList.add(plugin);
      }
    }
    return cameraPluginList;
  }

  /**
   * 处理录制视频点击占位
   */
  private void handleVideoRecordClick() {
    if (!checkPermissions(Manifest.permission.RECORD_AUDIO) && checkPermissions(
        Manifest.permission.CAMERA)) {
      return;
    }
    // The controller supplies the recorder; one shutter button toggles between pausing and
    // starting.
    CameraController controller = mCameraView.getCameraController();

    // 获取录制监听
    final CameraPlugin.OnRecordVideoListener recordVideoListener = mCurCameraPlugin.getRecordVideoListener();

    // Created once and reused, so the max duration comes from the plugin current at the first
    // record tap.
    if (mediaRecorder == null) {
      mediaRecorder = controller.getMediaRecorder();
      mediaRecorder.setMaxDuration(mCurCameraPlugin.getMaxVideoDuration());
    }

    // While recording, a tap pauses. Otherwise a fresh listener is installed and recording starts,
    // so every start has callbacks tied to the current plugin.
    if (mediaRecorder.isRecord()) {
      // 暂停录制
      mediaRecorder.pauseRecord();
      if (recordVideoListener != null) {
        recordVideoListener.onPauseRecord(mCameraContext, mCurCameraPlugin);
      }
    } else {
      mediaRecorder.setRecordListener(new VideoRecorderController.RecordListener() {
        @Override
        public void onRecordFinished(VideoModel videoModel) {
          if (recordVideoListener != null) {
            recordVideoListener.onRecordFinished(mCameraContext, mCurCameraPlugin, videoModel);
          }
          // Resets the shutter icon to the start state once the recorder reports completion.
          mImgTakePicture.setImageResource(R.drawable.kirin_video_button_start);
        }

        @Override
        public void onTimeChanged(int sec) {
          // Unlike the other callbacks, this one reads the listener from the current plugin at
          // call time rather than from the start.
          CameraPlugin.OnRecordVideoListener recordVideoListener = mCurCameraPlugin.getRecordVideoListener();
          //内部回调表盘时间
          if (recordVideoListener != null) {
            recordVideoListener.onRecordTimeChange(mCameraContext, mCurCameraPlugin, sec);
          }
        }

        @Override
        public void onVideoReachMaxTime() {
          // 有可能用户还在录制视频了，这个时候到了最大时长，所以这里不能直接return,还是得回调出去并停止录制
          VideoModel videoModel = mediaRecorder.stopRecord();
          if (recordVideoListener != null) {
            recordVideoListener.onRecordFinished(mCameraContext, mCurCameraPlugin, videoModel);
          }
          mImgTakePicture.setImageResource(R.drawable.kirin_video_button_start);
        }
      });
      // Starts capture after the listener is set, so early timer or max-time events are delivered.
      mediaRecorder.startRecord();
      if (recordVideoListener != null) {
        recordVideoListener.onStartRecordVideo(mCameraContext, mCurCameraPlugin);
      }
      // The icon shows pause while recording; the finish and max-time callbacks set it back to
      // start.
      mImgTakePicture.setImageResource(R.drawable.kirin_video_button_pause);
    }
  }

  /**
   * 初始化组件
   */
  private void initCameraContext() {
    // Must run before initData, which passes mCameraContext to plugin factories and inflates into
    // mCustomViewContainer.
    mCameraView = findViewById(R.id.camera_view);
    mCustomViewContainer = findViewById(R.id.layout_custom_container);

    mCameraContext = new CameraContext(this, mCameraView.getCameraController(),
        mCustomViewContainer);

    // One pointer going down asks for tap focus; more pointers drive pinch zoom. Returning false
    // lets the view's own handling, including its click listener, still run.
    mCustomViewContainer.setOnTouchListener(new View.OnTouchListener() {
      float oldValue;
      float newValue;

      @Override public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getPointerCount() == 1) {
          if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mCameraView.getCameraController().handleFocus(view, motionEvent);
          }
        } else {
          // mFactor is cleared before the detector runs, so a move without a scale step gives 0,
          // and calNewValue returns the old value.
          mFactor = 0;
          mGestureDetector.onTouchEvent(motionEvent);
          if (mCurCameraPlugin.isSupportZoom() && mCurCameraPlugin.isSupportZoom()) {
            // Zoom works on the Camera1 type; a controller of another type would throw
            // ClassCastException at this cast.
            Camera1 controller = (Camera1) mCameraView.getCameraController();
            oldValue = controller.getOldValue();
            // Zoom is handled as a value between 0 and 1, so the step equals mFactor.
            newValue = calNewValue(oldValue, 0, 1);

            Log.d("zoom", "onTouch: oldValue = " + oldValue + " newValue = " + newValue);
            // zoomCamera is called only when the value actually changed, which excludes changes
            // inside the dead band.
            if (newValue != oldValue) {

              controller.zoomCamera(newValue);
            }
          }
        }
        return false;
      }
    });
  }

  /**
   * 初始化工具类
   */
  private void initData() {
    Intent intent = getIntent();
    mRequestCode = intent.getIntExtra("__RouterId__", -1);
    List<CameraPluginBean> cameraPlugins =
        getIntent().getParcelableArrayListExtra("extra_camera_plugins");
    mSkipProtocol = intent.getStringExtra("extra_skip_protocol");

    mCameraPluginList = new ArrayList<>();
    mMainTypeList = new ArrayList<>();

    // Builds one plugin per bean. An unregistered id logs and finishes; the return also skips
    // later beans and the setup at the end of this method.
    for (CameraPluginBean cameraPluginBean : cameraPlugins) {
      ICameraPluginFactory cameraPluginFactory =

          CameraPluginRegistry.getCameraPluginFactory(cameraPluginBean.getCameraPluginID());

      if (cameraPluginFactory == null) {
        Log.e("CameraSDK", "camera plugin " + cameraPluginBean.getCameraPluginID() + " not register");
        finish();
        return;
      }

      CameraPlugin cameraPlugin = cameraPluginFactory.newInstance(mCameraContext);

      //读取Mask相关信息
      if (cameraPlugin.getMaskViewLayoutRes() != 0) {
        View maskView = LayoutInflater.from(this)
            .inflate(cameraPlugin.getMaskViewLayoutRes(), mCustomViewContainer, false);
        cameraPlugin.setMaskView(maskView);
      }

      if (cameraPlugin.getTipsViewLayoutRes() != 0) {
        View tipsView = LayoutInflater.from(this)
            .inflate(cameraPlugin.getTipsViewLayoutRes(), mCustomViewContainer, false);
        cameraPlugin.setTipsView(tipsView);
      }

      if (cameraPlugin.getErrorTipsViewLayoutRes() != 0) {
        View errorTipsView = LayoutInflater.from(this)
            .inflate(cameraPlugin.getErrorTipsViewLayoutRes(), mCustomViewContainer, false);
        cameraPlugin.setErrorTipsView(errorTipsView);
      }
      if (cameraPlugin.getActionViewLayoutRes() != 0) {
        View actionView =
            LayoutInflater.from(this).inflate(cameraPlugin.getActionViewLayoutRes(), mCustomViewContainer, false);
        cameraPlugin.setActionView(actionView);
      }

      if (cameraPlugin.getmAssistActionViewLayoutRes() != 0) {
        View actionView =
            LayoutInflater.from(this).inflate(cameraPlugin.getmAssistActionViewLayoutRes(), mCustomViewContainer, false);
        cameraPlugin.setAssistActionView(actionView);
      }

      if (cameraPlugin.getmBottomCenterViewLayoutRes() != 0) {
        View actionView =
            LayoutInflater.from(this).inflate(cameraPlugin.getmBottomCenterViewLayoutRes(), mCustomViewContainer, false);
        cameraPlugin.setBottomCenterView(actionView);
      }

      //读取tools相关信息
      List<String> inTools = cameraPluginBean.getToolsList();
      // The bean's tool list wins; only a null list falls back to the plugin default, so an empty
      // list means no tools.
      if (inTools == null) {
        inTools = cameraPlugin.getDefaultToolsList();
      }
      List<ToolsPlugin> toolsPlugins = getToolsList(inTools);

      //读取codeType  (参照二维码、条形码)
      String codeType = cameraPluginBean.getCodeType();
      // A missing code type is stored as an empty string.
      if (codeType == null) {
        codeType = "";
      }

      cameraPlugin.setCodeType(codeType);
      cameraPlugin.setToolsPluginList(toolsPlugins);
      cameraPlugin.setResultProtocol(cameraPluginBean.getResultProtocol());

      //添加自定义参数
      cameraPlugin.setCustomParam(cameraPluginBean.getCustomParam());

      //统计一下有几种mainType
      if (!mMainTypeList.contains(cameraPlugin.getMainType())) {
        mMainTypeList.add(cameraPlugin.getMainType());
      }

      mCameraPluginList.add(cameraPlugin);

      //执行插件的创建方法
      cameraPlugin.createPlugin(mCameraContext);
    }

    //初始化回调接口
    mCameraContext.setRequestCode(mRequestCode);
    // The adapter is created later in initViews; the field is read when the notice arrives, not
    // here.
    mCameraContext.setToolsChangeListener(new CameraContext.NotifyToolsChangeListener() {
      @Override public void onNotifyToolsChange() {
        mToolsAdapter.notifyToolsChangeList();
      }
    });

    // Used by both touch paths to turn pinches into mFactor.
    mGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
  }

  public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override public boolean onScale(ScaleGestureDetector detector) {

      // Converts a scale step into a signed factor. A pinch-out of 1.05 gives 0.1 and a pinch-in
      // of 0.95 gives -0.1. Returning true makes the next factor relative to this event.
      mFactor = 2 * (detector.getScaleFactor() - 1);

      return true;
    }
  }

  /**
   * 初始化View
   */
  private void initViews() {
    // Runs after initData because the skip text depends on mSkipProtocol, and it uses
    // mCustomViewContainer from initCameraContext.
    mRootView = findViewById(R.id.layout_root);
    mImgTakePicture = findViewById(R.id.iv_take_picture);
    flCenterButton = findViewById(R.id.fl_center_button);
    bottomPlugin = findViewById(R.id.bottom_plugin);
    mToolsRecyclerView = findViewById(R.id.rv_tools);
    mBottomBarView = findViewById(R.id.layout_bottom_bar);
    mTopBarView = findViewById(R.id.layout_top_bar);
    mTxtSkip = (TextView) findViewById(R.id.tv_skip);
    mLayoutAction = (LinearLayout) findViewById(R.id.layout_action);
    mAssistLayoutAction = (LinearLayout) findViewById(R.id.assist_layout_action);
    ivBack = findViewById(R.id.iv_back);
    if (ivBack != null) {
      ivBack.setOnClickListener(this);
    }

    mImgTakePicture.setOnClickListener(this);
    mCustomViewContainer.setOnClickListener(this);
    mTxtSkip.setOnClickListener(this);
    mLayoutAction.setOnClickListener(this);
    mAssistLayoutAction.setOnClickListener(this);

    // The skip text is only ever made visible here, never hidden.
    if (!TextUtils.isEmpty(mSkipProtocol)) {
      mTxtSkip.setVisibility(View.VISIBLE);
    }

    mCameraView.setAsyncPreviewListener(new CameraView.PreviewListener() {
      // Frames that arrive before any plugin is entered are dropped. Each frame otherwise gets a
      // fresh crop rect.
      @Override public void onPreviewFrame(byte[] data, int width, int height, int format) {
        if (mCurCameraPlugin != null) {
          PreviewData previewData = new PreviewData(data, width, height, format);
          previewData.setRect(getRect());
          mCurCameraPlugin.previewCallback(previewData, mCameraContext);
        }
      }
    });

    mToolsAdapter = new ToolsPluginAdapter();
    mToolsAdapter.setOnToolsClickListener(new ToolsPluginAdapter.OnToolsClickListener() {
      @Override public void onToolsClick(ToolsPlugin tool, int pos) {
        // Tool clicks are ignored while a recording is running.
        if (mediaRecorder != null && mediaRecorder.isRecord()) return;
        tool.clickTools(mCameraContext, mCurCameraPlugin);
      }
    });

    // Tools are listed vertically.
    mToolsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    mToolsRecyclerView.setAdapter(mToolsAdapter);
  }

  /**
   * 重布局，如果有超长屏/全面屏需要重布局
   */
  private void relayout(MainType mainType) {
    // Reserves a 4:3 preview width and gives the rest to the bottom bar. Example: 2340x1080 gives
    // 1440 preview and 900 rest; the aspect 2.17 exceeds 1.8, so with a 150 px top bar, rest is
    // 750 and left margin is 150. For 1920x1080 the aspect is 1.78, the rest is 480 and the margin
    // is 0.
    int selfWidth = mRootView.getWidth();
    int selfHeight = mRootView.getHeight();
    int beaautifulWidth = 4 * selfHeight / 3;
    int otherWidth = selfWidth - beaautifulWidth;
    int marginLeft = 0;
    //大于某个阈值就是全面屏，需要挪位置
    double fullScreenLevel = 1.8;
    float level = selfWidth * 1.0f / selfHeight;
    if (level > fullScreenLevel) {
      otherWidth -= mTopBarView.getWidth();
      marginLeft = mTopBarView.getWidth();
      // On wide screens the center button grows to 65dp square only when at least 160dp of bar
      // width remains.
      if (otherWidth >= DensityUtils.dp2px(this, 160)) {
        ViewGroup.LayoutParams params = flCenterButton.getLayoutParams();
        params.width = DensityUtils.dp2px(this, 65);
        params.height = DensityUtils.dp2px(this, 65);
        flCenterButton.setLayoutParams(params);
      }
    }
    // 只改变layout容器和相机预览区域的左边距离
    ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) mTopBarView.getLayoutParams();
    topParams.leftMargin = marginLeft;
    mTopBarView.setLayoutParams(topParams);

    ViewGroup.MarginLayoutParams previewParams = (ViewGroup.MarginLayoutParams) mCameraView.getLayoutParams();
    // Layout params are reapplied only when a margin changes, so repeat calls cause no extra
    // layout pass.
    if (previewParams.leftMargin != marginLeft) {
      previewParams.leftMargin = marginLeft;
      mCameraView.setLayoutParams(previewParams);
    }
    int customerViewPreViewRight = 0;
    // For picture, scan and video the mask's right margin equals the bar width, so it covers only
    // the 4:3 preview; other types get 0 and span the full width.
    if (mainType == MainType.TYPE_TAKE_SCAN
        || mainType == MainType.TYPE_TAKE_PICTURE
        || mainType == MainType.TYPE_RECORD_VIDEO) {
      //拍照/扫码的时候可以用大尺寸预览
      customerViewPreViewRight = otherWidth;
    }

    ViewGroup.MarginLayoutParams maskParams = (ViewGroup.MarginLayoutParams) mCustomViewContainer.getLayoutParams();
    if (maskParams.rightMargin != customerViewPreViewRight
        || maskParams.leftMargin != marginLeft) {
      maskParams.rightMargin = customerViewPreViewRight;
      maskParams.leftMargin = marginLeft;
      mCustomViewContainer.setLayoutParams(maskParams);
    }

    ViewGroup.LayoutParams bottomParams = mBottomBarView.getLayoutParams();
    if (bottomParams.width != otherWidth) {
      bottomParams.width = otherWidth;
      mBottomBarView.setLayoutParams(bottomParams);
    }

    // 摄像
    if (mainType == MainType.TYPE_RECORD_VIDEO) {
      // Only picture, scan and video show the shutter; video gets the start icon.
      mImgTakePicture.setVisibility(View.VISIBLE);
      mImgTakePicture.setImageResource(R.drawable.kirin_video_button_start);
    } else if (mainType == MainType.TYPE_TAKE_PICTURE || mainType == MainType.TYPE_TAKE_SCAN) {
      mImgTakePicture.setVisibility(View.VISIBLE);
      mImgTakePicture.setImageResource(R.drawable.selector_camera_btn_take_pic);
    } else {
      mImgTakePicture.setVisibility(View.GONE);
      mImgTakePicture.setImageResource(R.drawable.selector_camera_btn_take_pic);
    }
  }

  /**
   * 展示tools
   */
  private void showTools(List<ToolsPlugin> tools) {
    // Replaces the adapter's list with the plugin's tools.
    mToolsAdapter.updateList(tools);
  }

  //来判断是否为快速重复点击 ms
  public boolean isFastDoubleClick() {
    // lastClickTime moves only on accepted clicks. Example: accepted at 1000, a tap at 1500 is
    // dropped, and a tap at 1850 is accepted.
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    if (timeD < TIME) {
      return true;
    }
    lastClickTime = time;
    return false;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_CODE_FINISH) {
      finish();
    }
  }

  @Override public void onClick(View v) {
    // The debounce covers every click, including back and skip.
    if (isFastDoubleClick()) {
      return;
    }

    if (v.getId() == R.id.iv_take_picture) {
      // Saving photos needs storage permission; without it a request is sent and this tap is
      // discarded, so the user must tap again.
      if (!checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        return;
      }

      if (mCurCameraPlugin == null) {
        return;
      }

      final CameraController controller = mCameraView.getCameraController();
      // Video plugins toggle recording; all other types capture a still and pass the bitmap to the
      // plugin current when the picture arrives.
      if (mCurCameraPlugin.getMainType() == MainType.TYPE_RECORD_VIDEO) {
        // 录像功能处理
        handleVideoRecordClick();
      } else {
        controller.takePicture(new CameraController.CameraTakePictureListener() {
          @Override public void onPictureTaken(Bitmap bitmap) {
            mCurCameraPlugin.takePicture(mCameraContext, bitmap);
          }
        });
      }
    } else if (v.getId() == R.id.iv_back) {
      finish();
    } else if (v.getId() == R.id.tv_skip) {
      try {
        // The screen finishes only if the route call succeeds; on an exception it stays open.
        Router.parse(mSkipProtocol).call(this);
        finish();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (v.getId() == R.id.layout_action) {
      // Action taps go to the current plugin.
      mCurCameraPlugin.clickAction(mCameraContext);
    } else if (v.getId() == R.id.assist_layout_action) {
      mCurCameraPlugin.clickAssistAction(mCameraContext);
    }

  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the display on while the camera is shown.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // requestWindowFeature must precede setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // 去掉 notificationbar
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_landscape_android_camera);

    /*
     * 1、初始化组件
     * 2、初始化View
     * 3、EnterByType
     */
    initCameraContext();
    initData();
    initViews();
    // With no main types, no plugin is entered and mCurCameraPlugin stays null.
    if (mMainTypeList != null && !mMainTypeList.isEmpty()) {
      enterMainType(mMainTypeList.get(0));
    }

    // Asks for camera permission if needed; a grant starts the camera in
    // onRequestPermissionsResult.
    checkPermissions(Manifest.permission.CAMERA);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The controller is released before the view is destroyed.
    if (mCameraView != null) {
      mCameraView.getCameraController().release();
      mCameraView.destroy();
    }
    // Clears the Router callback registered under mRequestCode.
    Router.removeCallback(mRequestCode);

    if (mCurCameraPlugin != null) {
      mCurCameraPlugin.releasePlugin(mCameraContext);
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (mCameraView != null) {
      // Stops the preview whenever the screen leaves the foreground.
      mCameraView.stop();
    }

    CameraPlugin.OnRecordVideoListener recordVideoListener =
        mCurCameraPlugin == null ? null : mCurCameraPlugin.getRecordVideoListener();
    // onCancelRecord is sent whenever the plugin has a record listener, whether or not a recording
    // is running, and the icon is reset.
    if (recordVideoListener != null) {
      recordVideoListener.onCancelRecord(mCameraContext, mCurCameraPlugin);
      mImgTakePicture.setImageResource(R.drawable.kirin_video_button_start);
    }

    if (mCurCameraPlugin != null) {
      mCurCameraPlugin.cameraPause(mCameraContext);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results are matched by permission name, not by request code. Denied camera access shows a
    // toast and finishes; other denials only show a toast.
    int len = permissions.length;
    for (int i = 0; i < len; i++) {
      switch (permissions[i]) {
        case Manifest.permission.CAMERA:
          if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            mCameraView.start();
          } else {
            Toast.makeText(this, "请在系统设置中开启相机权限", Toast.LENGTH_SHORT).show();
            finish();
          }
          break;
        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
          if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "请在系统设置中开启文件读写权限", Toast.LENGTH_SHORT).show();
          }
          break;
        case Manifest.permission.RECORD_AUDIO:
          if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "请在系统设置中开启录音权限", Toast.LENGTH_SHORT).show();
          }
          break;
      }
    }
  }

  @Override public void onResume() {
    super.onResume();

    // If camera permission is not already granted, a request is issued and the request result
    // starts the camera or finishes the activity.
    if (checkPermissions(Manifest.permission.CAMERA)) {
      if (mCameraView != null) {
        mCameraView.start();
      }
    }

    // The plugin is told about the resume even when the camera was not started because permission
    // is pending.
    if (mCurCameraPlugin != null) {
      mCurCameraPlugin.cameraResume(mCameraContext);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Gets only touches no view consumed; single-pointer events are passed straight to the
    // superclass, and multi-pointer events zoom the same way as the container listener.
    if (event.getPointerCount() != 1) {
      mFactor = 0;
      mGestureDetector.onTouchEvent(event);
      if (mCurCameraPlugin.isSupportZoom()) {
        float oldValue, newValue;
        Camera1 controller = (Camera1) mCameraView.getCameraController();
        oldValue = controller.getOldValue();
        newValue = calNewValue(oldValue, 0, 1);

        Log.d("zozoomom", "onTouch: oldValue = " + oldValue + " newValue = " + newValue);
        if (newValue != oldValue) {

          controller.zoomCamera(newValue);
        }
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * CameraContext was built with this activity as its controller, so these calls act on this
   * screen's views.
   */
  @Override public void setActionVisibility(boolean visible) {
    mLayoutAction.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override public void setToolVisibility(boolean visible) {
    mToolsRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override public void setTokePhotoEnable(boolean enable) {
    // A disabled shutter fires no click, so both capture and recording are blocked.
    mImgTakePicture.setEnabled(enable);
  }
}
