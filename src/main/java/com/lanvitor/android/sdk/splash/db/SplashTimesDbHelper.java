/*
 * Defines the splash.db schema: one IdTable keyed by splashId that holds a showTimes count,
 * created when the database is first opened. On a version change onUpgrade drops the table and
 * recreates it, so every stored count is lost.
 */
package com.lanvitor.android.sdk.splash.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SplashTimesDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "splash.db";

    /**
     * The primary key on splashId is what lets DbHelper's replace-on-conflict insert keep one row
     * per id.
     */
    public static final String SQL_CREATE_ENTRIES = "CREATE TABLE IdTable (splashId TEXT PRIMARY KEY ,showTimes LONG)";
    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS IdTable";


    public SplashTimesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(sqLiteDatabase);
    }

}
