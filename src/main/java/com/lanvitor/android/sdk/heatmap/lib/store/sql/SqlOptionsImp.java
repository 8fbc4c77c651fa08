/*
 * Stores captured touch events in the MotionEvent table and keeps the last send time in a private
 * SharedPreferences file, all behind one process-wide instance. initINSTANCE must run before
 * getINSTANCE, which otherwise returns null. Each write opens the writable database and runs
 * inside a transaction. When a statement throws, the write prints the stack trace and lets
 * endTransaction roll the work back instead of rethrowing.
 */
package com.lanvitor.android.sdk.heatmap.lib.store.sql;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanvitor.android.sdk.heatmap.lib.model.DeviceInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;
import com.lanvitor.android.sdk.heatmap.lib.model.MarkInfoModel;

import java.util.ArrayList;

/**
 * 数据库访问接口类
 */

public class SqlOptionsImp implements ISqlOption {
  /**
   * volatile lets the double-checked lock in initINSTANCE publish a fully built instance to other
   * threads.
   */
  public static volatile SqlOptionsImp INSTANCE;
  public EventDBHelper mSqlDbHelper;
  public SharedPreferences mSP;
  public SqlOptionsImp(Context context) {
    mSqlDbHelper = new EventDBHelper(context);
    mSP = context.getSharedPreferences("MotionEvent", Context.MODE_PRIVATE);
  }

  public static SqlOptionsImp getINSTANCE() {
    return INSTANCE;
  }

  public static void initINSTANCE(Context context){
    if (INSTANCE == null) {
      synchronized (SqlOptionsImp.class){
        if (INSTANCE == null) {
          // The instance holds the application context rather than the caller's, so a passed-in
          // Activity is not retained by this long-lived object.
          INSTANCE = new SqlOptionsImp(context.getApplicationContext());
        }
      }
    }
  }
  @Override public void updateEventModels() {

  }

  @Override public DeviceInfoModel getDeviceInfo() {
    return mSqlDbHelper.getDeviceInfo();
  }

  @Override public MarkInfoModel getLastSendMarkInfo() {
    // -1 is returned when no send time has been recorded.
    long time = mSP.getLong("HeatMap.Last_Send_Time", -1);
    return new MarkInfoModel(time);
  }

  @Override public void markSendMarkInfo(MarkInfoModel model) {
    SharedPreferences.Editor editor = mSP.edit();
    editor.putLong("HeatMap.Last_Send_Time", model.timestamp);
    // commit writes to disk synchronously on the calling thread.
    editor.commit();
  }

  @Override public void removeTable() {
    SQLiteDatabase db = mSqlDbHelper.getWritableDatabase();
    if (db != null) {
      // setTransactionSuccessful is reached only if execSQL returns, so a failed DROP is rolled
      // back.
      db.beginTransaction();
      try{
        db.execSQL(SqlConst.SQL_DELETE_MOTION_ENTRIES);
        db.setTransactionSuccessful();
      }catch (Exception e){
        e.printStackTrace();
      }finally {
        db.endTransaction();
      }
    }
  }

  @Override public void removeUploadedRows() {
    SQLiteDatabase db = mSqlDbHelper.getWritableDatabase();
    if (db != null) {
      db.beginTransaction();
      try{
        db.execSQL(SqlConst.SQL_REMOVE_UPDATED_ROWS);
        db.setTransactionSuccessful();
      }catch (Exception e){
        e.printStackTrace();
      }finally {
        db.endTransaction();
      }
    }
  }

  @Override public void queryEventModels() {

  }

  @Override public void removeEventModels() {

  }

  @Override public void saveEventModels(ArrayList<EventStoreModel> models) {
    // A null or empty list returns before the database is opened.
    if (null == models || models.size() <= 0) {
      return;
    }
    SQLiteDatabase db = mSqlDbHelper.getWritableDatabase();
    if (db != null) {
      db.beginTransaction();
      SQLiteStatement statement = null;
      try{
        // The statement is compiled once and rebound for each row, all inside one transaction, so
        // the batch is stored whole or not at all.
        statement = db.compileStatement(SqlConst.SQL_INSERT_MOTION_ROW);
        for (EventStoreModel model : models) {
          // Values are bound as text, and the REAL/INTEGER column affinity converts numeric
          // strings when they are stored. A null pageTag makes the bind throw, which rolls back
          // the batch. is_up is 0 here: a new row has not been uploaded yet, so removeUploadedRows
          // keeps it.
          statement.bindAllArgsAsStrings(
              new String[]{
                  String.valueOf(model.rawX), String.valueOf(model.rawY),
                  model.pageTag, String.valueOf(model.eventTime), String.valueOf(0)
              }
          );
          statement.executeInsert();
        }
        db.setTransactionSuccessful();
      }catch (Exception e){
        e.printStackTrace();
      }finally {
        // The statement is closed before endTransaction, on both the success and the failure path.
        if (statement != null) {
          statement.close();
        }
        db.endTransaction();
      }
    }
  }
}
