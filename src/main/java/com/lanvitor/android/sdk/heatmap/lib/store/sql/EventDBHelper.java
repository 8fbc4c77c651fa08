/*
 * Opens the SQLite database named in SqlConst and creates the MotionEvent table when the database
 * file is first created. The one-argument constructor also records the default display's pixel
 * height and width in a DeviceInfoModel, which getDeviceInfo returns. onUpgrade has an empty body,
 * so raising SQL_VERSION runs no migration.
 */
package com.lanvitor.android.sdk.heatmap.lib.store.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanvitor.android.sdk.heatmap.lib.model.DeviceInfoModel;

public class EventDBHelper extends SQLiteOpenHelper {
  public DeviceInfoModel mDeviceInfo;

  public EventDBHelper(Context context) {
    this(context, SqlConst.DB_NAME, null, SqlConst.SQL_VERSION);
    // Only this constructor fills mDeviceInfo; an object built with the four-argument constructor
    // keeps it null.
    initDeviceInfo(context);
  }

  private void initDeviceInfo(Context context) {
    mDeviceInfo = new DeviceInfoModel();

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    mDeviceInfo.screenHeight = metrics.heightPixels;
    mDeviceInfo.screenWidth = metrics.widthPixels;
  }

  public DeviceInfoModel getDeviceInfo() {
    return mDeviceInfo;
  }

  public EventDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
      int version) {
    super(context, name, factory, version);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(SqlConst.SQL_CREATE_MOTION_ENTRIES);
  }

  @Override public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

  }
}
