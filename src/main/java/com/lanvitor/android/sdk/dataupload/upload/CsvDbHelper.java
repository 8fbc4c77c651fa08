/*
 * Creates the SQLite database dataupload.db that holds CsvTable, and rebuilds the table on version
 * changes.
 */
package com.lanvitor.android.sdk.dataupload.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns CsvTable: each row is one collected packet waiting for upload, as CSV header and values.
 */
public class CsvDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "dataupload.db";

    /**
     * Each row stores a plugin code, the time it was added, and the CSV header and value lines as
     * text; AUTOINCREMENT keeps _id from reusing the ids of deleted rows.
     */
    public static final String SQL_CREATE_ENTRIES = "CREATE TABLE CsvTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, addTime INTEGER, csvFields TEXT, csvValues TEXT)";
    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS CsvTable";

    public CsvDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version bump drops the table and creates it again, which discards rows not yet
        // uploaded.
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(sqLiteDatabase);
    }
}
