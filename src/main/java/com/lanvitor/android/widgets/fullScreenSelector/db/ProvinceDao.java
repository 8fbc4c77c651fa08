/*
 * Maps Province entities to the PROVINCE SQLite table for greenDAO, using the string id as primary
 * key. Properties ordinals, createTable's column order, bindValues' 1-based indexes and
 * readEntity's cursor offsets all follow one order, so any column change must be made in all four
 * places. Only the five string fields are stored; Province.isSelect is neither written nor read
 * here.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ProvinceDao extends AbstractDao<Province, String> {

    public static final String TABLENAME = "PROVINCE";

    /**
     * Column metadata for queries; the SQL column names must match createTable exactly, including
     * pinyin_abbr, which is the one lower-case column name in this table.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property PinyinAbbr = new Property(3, String.class, "pinyinAbbr", false, "pinyin_abbr");
        public final static Property SummaryName = new Property(4, String.class, "summaryName", false, "SUMMARY_NAME");
    }


    public ProvinceDao(DaoConfig config) {
        super(config);
    }
    
    public ProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists adds IF NOT EXISTS, letting this run against a database that already has the
        // table without an error.
        db.execSQL("CREATE TABLE " + constraint + "'PROVINCE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PINYIN' TEXT," + // 2: pinyin
                "'pinyin_abbr' TEXT," + // 3: pinyinAbbr
                "'SUMMARY_NAME' TEXT);"); // 4: summaryName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROVINCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, Province entity) {
        // The statement is reused for many rows; clearing first ensures a null field here is
        // written as NULL rather than the value bound for the previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the matching Property ordinal: id at 1 through
            // summaryName at 5.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String pinyinAbbr = entity.getPinyinAbbr();
        if (pinyinAbbr != null) {
            stmt.bindString(4, pinyinAbbr);
        }
 
        String summaryName = entity.getSummaryName();
        if (summaryName != null) {
            stmt.bindString(5, summaryName);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(Province entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, 0 for a simple query of
        // PROVINCE and higher when they follow other columns in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Province readEntity(Cursor cursor, int offset) {
        Province entity = new Province( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinyinAbbr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // summaryName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Province entity, int offset) {
        // Refills an existing instance in place; NULL columns set the matching field to null, and
        // isSelect is left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyinAbbr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummaryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(Province entity, long rowId) {
        // Keys are text ids provided by the entity, not SQLite row ids, so the row id passed in
        // plays no part in the result.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
