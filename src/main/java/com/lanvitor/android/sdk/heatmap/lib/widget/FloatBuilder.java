/*
 * Builds one floating heat-map control, a circular button plus an inflated menu, and keeps it as a
 * shared instance that is rebound to whichever activity calls getFloatWindow. The menu embeds a
 * TimeSelectHeaderView whose listener stores the chosen range and shows its date popup over the
 * current activity. Tapping the finish row collects the phone text and time range, shrinks the
 * window and starts DataPrepareService with them as intent extras. getFloatWindow must run before
 * onClick, since the views, window and activity are all set there; setUserType can be chained in
 * beforehand.
 */
package com.lanvitor.android.sdk.heatmap.lib.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.android.sdk.heatmap.lib.R;
import com.lanvitor.android.sdk.heatmap.lib.show.DataPrepareService;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;

public class FloatBuilder implements View.OnClickListener {
  public static final String TAG = "HeatMap-" + FloatBuilder.class.getSimpleName();

  public static FloatBuilder sInstance;

  public TextView mTvCurrentPage;
  public CheckBox mCbToggleHeatMap;
  public EditText mEditPhone;

  public Activity mContext;


  public String mUserType;

  public FloatWindow floatWindow;
  public TimeSelectHeaderView mTimeSelectView;//时间选择采用Header的形式，嵌入到不同页面
  public String mStartTime;//开始时间-仅仅用于保存改变的事件
  public String mEndTime;//用于保存对应结束事件

  /**
   * Creates the shared instance on the first call and returns that same object on later calls.
   */
  public static FloatBuilder getInstance() {
    if (sInstance == null) {
      synchronized (FloatBuilder.class) {
        sInstance = new FloatBuilder();
      }
    }
    return sInstance;
  }

  /**
   * Shows the activity's simple class name and its manifest label; if looking up the label throws
   * for any reason, only the class name is shown and the error is logged.
   */
  private void updateCurrentActivity() {
    ComponentName componentName =
        new ComponentName(mContext.getPackageName(), mContext.getClass().getName());

    try {
      String label =
          mContext.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA)
              .loadLabel(mContext.getPackageManager())
              .toString();
      mTvCurrentPage.setText("当前页面(" + mContext.getClass().getSimpleName() + "/" + label + ")");
    } catch (Exception e) {
      mTvCurrentPage.setText("当前页面(" + mContext.getClass().getSimpleName() + ")");
      Logger.w(TAG, "getActivity label failure -> " + mContext);
      Logger.w(TAG, e);
    }
  }

  /**
   * On reuse nothing is re-inflated: the label, window and time view are just pointed at the new
   * activity, so state such as the phone text and chosen range carries over between activities.
   */
  public FloatWindow getFloatWindow(Activity activity) {
    mContext = activity;
    if (floatWindow != null) {
      updateCurrentActivity();
      floatWindow.updateActivity(activity);
      mTimeSelectView.updateContext(activity);
      return floatWindow;
    }
    View menuView = LayoutInflater.from(activity).inflate(R.layout.heatmap_float_menu, null);
    mTimeSelectView = (TimeSelectHeaderView) menuView.findViewById(R.id.time_select_view);
    mTimeSelectView.setSeparateListener(new TimeSelectHeaderView.SeparateHeaderListener() {
      @Override
      public void loadSelectTimeListInfo(String startTime, String endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
      }

      @Override
      public void showSelectTimePopWindow(PopupWindow popupWindow) {
        // Reads mContext at call time, so the popup attaches to the decor view of the activity
        // most recently passed to getFloatWindow.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
      }
    });

    mTimeSelectView.initDefaultLoadState();

    menuView.findViewById(R.id.rl_finish).setOnClickListener(this);
    mTvCurrentPage = (TextView) menuView.findViewById(R.id.tv_current_page);
    mCbToggleHeatMap = (CheckBox) menuView.findViewById(R.id.cb_toggle_heatmap);
    mEditPhone = (EditText) menuView.findViewById(R.id.et_phone);
    updateCurrentActivity();

    floatWindow = new FloatWindow(activity);
    floatWindow.setFloatView(new CircleButton(activity));
    floatWindow.setMenuView(menuView);
    return floatWindow;
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.rl_finish) {
        String phone = mEditPhone.getText().toString();
        // Reads the range from the time view again at this point, overwriting whatever the
        // listener last stored.
        mStartTime = mTimeSelectView.getStartTime();
        mEndTime = mTimeSelectView.getEndTime();
        floatWindow.turnMini();
        Logger.i(TAG, "Phone=" + phone + ",Start=" + mStartTime + ",End=" + mEndTime + ",Activity=" + mContext.getClass().getName());

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, DataPrepareService.class));
        intent.putExtra("HeatMap.PageId", mContext.getClass().getName());
        intent.putExtra("HeatMap.Type", DataPrepareService.TYPE_SHOW_HEATMAP);
        intent.putExtra("HeatMap.Phone", phone);
        intent.putExtra("HeatMap.UserType", mUserType);

        // Hyphens are stripped before sending, e.g. a value with the parts 2, 03 and 05 joined by
        // hyphens becomes "20305", so the service receives digits only.
        intent.putExtra("HeatMap.StartTime", mStartTime.replace("-", ""));
        intent.putExtra("HeatMap.EndTime", mEndTime.replace("-", ""));
        mContext.startService(intent);
    }
  }

  /**
   * Returns this so it can be chained with getInstance(); the value is only read when the finish
   * row is tapped.
   */
  public FloatBuilder setUserType(String userType) {
    mUserType = userType;
    return this;
  }
}
