/*
 * Shows the result of a vehicle licence scan: the photo in a zoomable image and the recognized
 * fields in a RecognizeResultView. The extras map's "data" entry is handed to that view, which
 * edits it in place. When the next-step view is tapped after a successful scan, the view copies
 * its text fields into the map. The full extras map then goes back through Router.invokeCallback
 * under the request id before the screen finishes. Views are looked up before the intent is read,
 * and state is applied last.
 */
package com.lanvitor.android.sdk.camera.plugin.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.utils.BundleUtils;
import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.media.core.listener.ImageLoader;
import com.lanvitor.fengche.lib.baseview.FCBaseViewActivtiy;

import java.util.HashMap;

/**
 * 行驶证识别结果页面
 */

public class DrivingLicenseResultActivity extends FCBaseViewActivtiy {
  /**
   * Intent extras without the router id; returned as the callback payload.
   */
  public HashMap<String, Object> mExtraMap;
  public boolean mIsSuccess;
  public int mRequestCode;
  /**
   * The same object as the "data" entry of mExtraMap and as the map held by mCustomRrvLayoutView,
   * so every edit reaches the payload.
   */
  public HashMap<String, String> mRecognizeResultMap;
  public ZoomableImageView mIvZoomRotateDrawee;
  public ImageLoader mImageLoader;
  public LinearLayout mLlHintContent;
  public FrameLayout mFlImageContent;
  public RecognizeResultView mCustomRrvLayoutView;
  public TextView mTvGo2Next;
  public String mNextStepInfo;
  public View mViewRecSuccess;
  public ScrollView mSlContentView;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableNormalTitle();
    setContentView(R.layout.activity_driving_license_result);
    initViews();
    initData(getIntent());
    initViewState();
  }

  private void initData(Intent intent) {
    if (intent != null) {
      mExtraMap = BundleUtils.bundle2Map(intent.getExtras());
      mRecognizeResultMap = (HashMap<String, String>) mExtraMap.get("data");
      // Both casts require the extras to carry a String map under "data" and a Boolean under
      // "success".
      mIsSuccess = (Boolean) mExtraMap.get("success");
      mRequestCode = intent.getIntExtra("__RouterId__", 0);
      // Removing the id keeps it out of the returned payload; the request id itself is kept in
      // mRequestCode.
      mExtraMap.remove("__RouterId__");
      mRequestCode = intent.getIntExtra("__RouterId__", 0);
      if (TextUtils.isEmpty(mNextStepInfo)) {
        mNextStepInfo = "继续";
      }
    }
    mImageLoader = SCPicker.with().getImageLoader();
  }

  private void initViewState() {
    mIvZoomRotateDrawee.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Lets a gesture on the image zoom or pan it instead of scrolling the page; the scroll
        // view can intercept again once the finger lifts.
        mSlContentView.requestDisallowInterceptTouchEvent(true);
        int act = event.getAction();
        if ((act & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
          mSlContentView.requestDisallowInterceptTouchEvent(false);
        }
        return false;
      }
    });

    // On success the view normalizes the use type and register date in the shared map and fills
    // its fields; on failure it switches to its error text.
    mCustomRrvLayoutView.setRecognizeInfo(mIsSuccess, mRecognizeResultMap);

    SharedPreferences scanLicenceHint =
        getSharedPreferences("ScanLicenceHint", Context.MODE_PRIVATE);
    // Same preferences file and key as the driver licence result screen, so the hint shows once
    // across both.
    if (null != scanLicenceHint
        && !scanLicenceHint.getBoolean("hasShowScaleHint", false)) {
      scanLicenceHint.edit().putBoolean("hasShowScaleHint", true).apply();
      mLlHintContent.setVisibility(View.VISIBLE);
    }

    // The button reads "继续" after a failed scan and "下一步" after a successful one.
    if (!mIsSuccess) {
      mViewRecSuccess.setVisibility(View.GONE);
      mTvGo2Next.setText(mNextStepInfo);
    } else {
      mViewRecSuccess.setVisibility(View.VISIBLE);
      mTvGo2Next.setText("下一步");
    }
    mImageLoader.loadImage(this, mIvZoomRotateDrawee, mRecognizeResultMap.get("imageUrl"), 0, null);
  }

  private void initViews() {
    mLlHintContent = (LinearLayout) findViewById(R.id.ll_hint_content);
    mFlImageContent = (FrameLayout) findViewById(R.id.fl_image_content);
    mCustomRrvLayoutView = (RecognizeResultView) findViewById(R.id.custom_rrv_layout_view);
    mTvGo2Next = (TextView) findViewById(R.id.tv_go_rec_next);
    mIvZoomRotateDrawee = (ZoomableImageView) findViewById(R.id.iv_zoom_drawee);
    mSlContentView = (ScrollView) findViewById(R.id.sl_scroll_content);
    mViewRecSuccess = findViewById(R.id.ll_recognize_result_success);

    mTvGo2Next.setOnClickListener(this);
    mLlHintContent.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    if (view.getId() == R.id.ll_hint_content) {
      mLlHintContent.setVisibility(View.GONE);
    } else if (view.getId() == R.id.tv_go_rec_next) {
      // Only the four text fields are copied here; use type and register date were already written
      // into the map when they were picked.
      if (mIsSuccess) {
        mCustomRrvLayoutView.updateRecognizeModelInfo();
      }
      // The callback also runs after a failed scan, carrying "success" false and the unchanged
      // data.
      Router.invokeCallback(mRequestCode, mExtraMap);
      finish();
    }
  }
}
