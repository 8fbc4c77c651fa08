/*
 * Keeps a per-splash display counter in the IdTable of splash.db through one shared DbHelper
 * instance. addShowTimes first reads the current count with queryShowTimes, adds the increment and
 * writes the sum back. Both methods catch every exception, log it, and return false or 0.
 */
package com.lanvitor.android.sdk.splash.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvitor.android.sdk.splash.util.Logger;

public class DbHelper {

    public static DbHelper instance;

    public final SplashTimesDbHelper splashTimesDbHelper;

    public DbHelper(Context context) {
        splashTimesDbHelper = new SplashTimesDbHelper(context);
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context and return
     * that same object.
     */
    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    /**
     * Example: a stored count of 3 and showTimes 2 writes 5. An empty id returns false without
     * opening the database, and a missing row reads as 0, so the first call inserts the increment
     * itself.
     */
    public boolean addShowTimes(String splashId, long showTimes) {
        boolean result = false;
        try {
            if (TextUtils.isEmpty(splashId)) {
                return result;
            }
            long times = this.queryShowTimes(splashId);
            SQLiteDatabase db = splashTimesDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("splashId", splashId);
            values.put("showTimes", times + showTimes);
            // splashId is the primary key, so CONFLICT_REPLACE overwrites the existing row rather
            // than failing on the second insert.
            db.insertWithOnConflict("IdTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
            result = true;
        } catch (Exception e) {
            Logger.d("sqlite is error :" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns 0 for an empty id, a missing row or a database error alike, so a caller cannot tell
     * these apart from a real zero count.
     */
    public long queryShowTimes(String splashId) {
        long result = 0;
        if (TextUtils.isEmpty(splashId)) {
            return result;
        }
        try {
            SQLiteDatabase db = splashTimesDbHelper.getWritableDatabase();

            Cursor cs = db.query("IdTable", new String[]{"splashId", "showTimes"},
                    "splashId = ?", new String[]{splashId}, null, null, "splashId DESC");

            if (cs.moveToNext()) {
                result = cs.getLong(cs.getColumnIndex("showTimes"));
            }
            cs.close();
        } catch (Exception e) {
            Logger.d("sqlite is error :" + e.getMessage());
        }
        return result;
    }


}
