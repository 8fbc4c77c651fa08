/*
 * Holds the database name, the schema version and the SQL text for the MotionEvent table, built by
 * joining the column names in TableContract.
 */
package com.lanvitor.android.sdk.heatmap.lib.store.sql;

/**
 * 数据库相关的一些常量
 */

public interface SqlConst {
  int SQL_VERSION = 1;
  String DB_NAME = "mer.db";
  String COMMA_SEP = ",";
  /**
   * Each type string starts with a space, so that, for example, "x" + REAL_TYPE yields "x REAL".
   */
  String REAL_TYPE = " REAL";
  String TEXT_TYPE = " TEXT";
  String INTEGER_TYPE = " INTEGER";
  String MOTION_TABLE_NAME = "MotionEvent";

  /**
   * Expands to CREATE TABLE MotionEvent (_id INTEGER PRIMARY KEY,x REAL,y REAL,tag TEXT,timestamp
   * INTEGER,is_up INTEGER ).
   */
  String SQL_CREATE_MOTION_ENTRIES =
      "CREATE TABLE " + MOTION_TABLE_NAME + " (" + TableContract.ID + " INTEGER PRIMARY KEY,"
          + TableContract.COLUMN_NAME_X_POSITION + REAL_TYPE + COMMA_SEP
          + TableContract.COLUMN_NAME_Y_POSITION + REAL_TYPE + COMMA_SEP
          + TableContract.COLUMN_NAME_PAGE_TAG + TEXT_TYPE + COMMA_SEP
          + TableContract.COLUMN_NAME_TIME_STAMP + INTEGER_TYPE + COMMA_SEP
          + TableContract.COLUMN_NAME_IS_UPDATE + INTEGER_TYPE
          + " )";

  String SQL_DELETE_MOTION_ENTRIES = "DROP TABLE IF EXISTS " + MOTION_TABLE_NAME;

  /**
   * Matches the rows whose is_up flag is 1.
   */
  String SQL_REMOVE_UPDATED_ROWS =
      "DELETE FROM " + MOTION_TABLE_NAME + " WHERE " + TableContract.COLUMN_NAME_IS_UPDATE + "=1"
          + " ";

  /**
   * Lists five of the six columns and leaves out _id, so SQLite assigns it as the INTEGER PRIMARY
   * KEY rowid. The placeholders bind in the order x, y, tag, timestamp, is_up.
   */
  String SQL_INSERT_MOTION_ROW =
      "INSERT INTO "
          + MOTION_TABLE_NAME
          + " ("
          + TableContract.COLUMN_NAME_X_POSITION
          + COMMA_SEP
          + TableContract.COLUMN_NAME_Y_POSITION
          + COMMA_SEP
          + TableContract.COLUMN_NAME_PAGE_TAG
          + COMMA_SEP
          + TableContract.COLUMN_NAME_TIME_STAMP
          + COMMA_SEP
          + TableContract.COLUMN_NAME_IS_UPDATE + " ) "
          + "VALUES( ?, ?, ?, ?, ?)";

  interface TableContract {
    String ID = "_id";
    String COLUMN_NAME_X_POSITION = "x";
    String COLUMN_NAME_Y_POSITION = "y";
    String COLUMN_NAME_PAGE_TAG = "tag";
    String COLUMN_NAME_TIME_STAMP = "timestamp";
    String COLUMN_NAME_IS_UPDATE = "is_up";
  }
}
