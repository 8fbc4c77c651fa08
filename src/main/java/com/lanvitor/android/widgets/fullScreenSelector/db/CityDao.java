/*
 * Maps City objects to the CITY table for greenDAO. Properties names each column with its ordinal,
 * createTable lays the columns out in that order, bindValues writes a City into statement slots 1
 * to 7, and both readEntity methods read cursor columns offset to offset + 6. These orderings must
 * stay aligned, because moving a column in one place and not the others puts values into the wrong
 * fields. The key is the text ID column, not the SQLite row id.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CITY.
*/
public class CityDao extends AbstractDao<City, String> {

    public static final String TABLENAME = "CITY";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the SQL column name. The column for pinyinAbbr is pinyin_abbr and the column for
         * provinceName is PROVINCE, so queries built from these properties use those names.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property PinyinAbbr = new Property(3, String.class, "pinyinAbbr", false, "pinyin_abbr");
        public final static Property ProvinceId = new Property(4, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property ProvinceName = new Property(5, String.class, "provinceName", false, "PROVINCE");
        public final static Property SummaryName = new Property(6, String.class, "summaryName", false, "SUMMARY_NAME");
    };


    public CityDao(DaoConfig config) {
        super(config);
    }
    
    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'CITY' (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CITY' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PINYIN' TEXT," + // 2: pinyin
                "'pinyin_abbr' TEXT," + // 3: pinyinAbbr
                "'PROVINCE_ID' TEXT," + // 4: provinceId
                "'PROVINCE' TEXT," + // 5: provinceName
                "'SUMMARY_NAME' TEXT);"); // 6: summaryName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, City entity) {
        // Clearing first matters because greenDAO reuses prepared statements: a null field skips
        // its bind below, and without the clear that slot would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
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
 
        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(5, provinceId);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(6, provinceName);
        }
 
        String summaryName = entity.getSummaryName();
        if (summaryName != null) {
            stmt.bindString(7, summaryName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the first CITY column; offset allows the cursor to hold other columns before
        // the CITY ones.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public City readEntity(Cursor cursor, int offset) {
        // A null column in the cursor becomes a null field; isSelcted is not read and keeps its
        // default of false.
        City entity = new City( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinyinAbbr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // provinceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // provinceName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // summaryName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        // Refreshes an existing City in place from the same seven columns and leaves isSelcted
        // untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyinAbbr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProvinceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvinceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSummaryName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(City entity, long rowId) {
        // Returns the entity's own id and ignores rowId, because the key is the text ID column.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(City entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
