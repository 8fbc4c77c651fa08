/*
 * Shows the result of a driver licence scan: the photo in a zoomable image inside a scroll view,
 * with the recognized name and licence number in editable fields. The intent extras become a map
 * whose "data" entry holds the recognized values. When the next-step view is tapped after a
 * successful scan, the edited fields are written back into that entry. The whole map then goes
 * back through Router.invokeCallback under the request id, and the screen finishes. onCreate looks
 * up the views first, then reads the intent, then applies state, because the last step uses both.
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
import android.widget.EditText;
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

public class DriverLicenseResultActivity extends FCBaseViewActivtiy {
  /**
   * All intent extras except the router id; this map is the payload handed back to the caller.
   */
  public HashMap<String, Object> mExtraMap;
  public boolean mIsSuccess;
  public int mRequestCode;
  /**
   * The same map object as the "data" entry of mExtraMap, so writes to it change the returned
   * payload.
   */
  public HashMap<String, String> mRecognizeResultMap;
  public ZoomableImageView mIvZoomRotateDrawee;
  public ImageLoader mImageLoader;
  public TextView mTvGo2Next;
  /**
   * Only ever set to the default "继续" in initData; it labels the button when recognition failed.
   */
  public String mNextStepInfo;
  public LinearLayout mLlHintContent;
  public EditText mEditName;
  public EditText mEditNumber;
  public View mFlResultContent;
  public View mViewRecSuccess;
  public ScrollView mSlContentView;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableNormalTitle();
    setContentView(R.layout.activity_driver_license_result);
    initViews();
    initData(getIntent());
    initViewState();
  }

  private void initData(Intent intent) {
    if (intent != null) {
      mExtraMap = BundleUtils.bundle2Map(intent.getExtras());
      // Requires a String map under "data" and a Boolean under "success"; unboxing a missing
      // "success" throws.
      mRecognizeResultMap = (HashMap<String, String>) mExtraMap.get("data");
      mIsSuccess = (Boolean) mExtraMap.get("success");
      mRequestCode = intent.getIntExtra("__RouterId__", 0);
      // The router id is kept in mRequestCode and removed from the map so it is not echoed back in
      // the callback payload.
      mExtraMap.remove("__RouterId__");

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
        // Stops the scroll view from taking over moves meant for zooming or panning the image
        // until the finger lifts; returning false leaves the image view's own touch handling in
        // place.
        mSlContentView.requestDisallowInterceptTouchEvent(true);
        int act = event.getAction();
        // ACTION_MASK drops the pointer index bits, so a multi-touch event still compares as its
        // plain action.
        if ((act & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
          mSlContentView.requestDisallowInterceptTouchEvent(false);
        }
        return false;
      }
    });

    // The preferences file and key are the same as on the vehicle licence result screen, so the
    // scale hint shows once across both screens.
    SharedPreferences scanLicenceHint =
        getSharedPreferences("ScanLicenceHint", Context.MODE_PRIVATE);
    if (null != scanLicenceHint
        && !scanLicenceHint.getBoolean("hasShowScaleHint", false)) {
      scanLicenceHint.edit().putBoolean("hasShowScaleHint", true).apply();
      mLlHintContent.setVisibility(View.VISIBLE);
    }

    // On failure the result areas are hidden and the button shows the fallback label; on success
    // they show and the button reads "下一步".
    if (!mIsSuccess) {
      mViewRecSuccess.setVisibility(View.GONE);
      mTvGo2Next.setText(mNextStepInfo);
      mFlResultContent.setVisibility(View.GONE);
    } else {
      mFlResultContent.setVisibility(View.VISIBLE);
      mViewRecSuccess.setVisibility(View.VISIBLE);
      mTvGo2Next.setText("下一步");
    }
    // The photo and both fields are filled on failure as well; edits are copied back only on
    // success, in onClick.
    mImageLoader.loadImage(this, mIvZoomRotateDrawee, mRecognizeResultMap.get("imageUrl"), 0, null);
    String name = mRecognizeResultMap.get("drivingLicenseName");
    String number = mRecognizeResultMap.get("drivingLicenseId");
    mEditName.setText(name);
    mEditNumber.setText(number);
  }

  private void initViews() {
    mLlHintContent = (LinearLayout) findViewById(R.id.ll_hint_content);

    mFlResultContent = findViewById(R.id.ll_result_content);
    mTvGo2Next = (TextView) findViewById(R.id.tv_go_rec_next);
    mIvZoomRotateDrawee = (ZoomableImageView) findViewById(R.id.iv_zoom_drawee);
    mSlContentView = (ScrollView) findViewById(R.id.sl_scroll_content);
    mViewRecSuccess = findViewById(R.id.ll_recognize_result_success);
    mEditName = (EditText) findViewById(R.id.et_name);
    mEditNumber = (EditText) findViewById(R.id.et_number);

    mTvGo2Next.setOnClickListener(this);
    mLlHintContent.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    if (view.getId() == R.id.ll_hint_content) {
      mLlHintContent.setVisibility(View.GONE);
    } else if (view.getId() == R.id.tv_go_rec_next) {
      // A failed result is returned with its data unchanged, but the callback still runs.
      if (mIsSuccess) {
        mRecognizeResultMap.put("drivingLicenseName", mEditName.getText().toString());
        mRecognizeResultMap.put("drivingLicenseId", mEditNumber.getText().toString());
      }
      Router.invokeCallback(mRequestCode, mExtraMap);
      finish();
    }
  }
}
