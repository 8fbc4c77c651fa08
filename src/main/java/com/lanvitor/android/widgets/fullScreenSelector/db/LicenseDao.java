/*
 * Maps License entities to the LICENSE SQLite table for greenDAO, keyed by a string id. The
 * Properties ordinals, the column order in createTable, the 1-based bind indexes in bindValues and
 * the cursor offsets in readEntity all describe the same five columns in the same order, so adding
 * or moving a column means changing all four together. The key comes from the entity rather than
 * from SQLite, which is why updateKeyAfterInsert returns the entity's id and ignores the row id.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LicenseDao extends AbstractDao<License, String> {

    public static final String TABLENAME = "LICENSE";

    /**
     * Column metadata used to build queries: the first argument is the column's ordinal, the
     * fourth marks the primary key, and the last is the SQL column name, which must match
     * createTable exactly (the key column here is lower-case id).
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property License = new Property(1, String.class, "license", false, "LICENSE");
        public final static Property CityStdId = new Property(2, String.class, "cityStdId", false, "CITY_STD_ID");
        public final static Property CityName = new Property(3, String.class, "cityName", false, "CITY_NAME");
        public final static Property ProvinceStdId = new Property(4, String.class, "provinceStdId", false, "PROVINCE_STD_ID");
    }


    public LicenseDao(DaoConfig config) {
        super(config);
    }
    
    public LicenseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'LICENSE' (...), so
        // running it on a database that already has the table does nothing instead of throwing.
        db.execSQL("CREATE TABLE " + constraint + "'LICENSE' (" + //
                "'id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'LICENSE' TEXT," + // 1: license
                "'CITY_STD_ID' TEXT," + // 2: cityStdId
                "'CITY_NAME' TEXT," + // 3: cityName
                "'PROVINCE_STD_ID' TEXT);"); // 4: provinceStdId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LICENSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, License entity) {
        // The statement is reused from one entity to the next; clearing first means a field that
        // is null here stays unbound and is stored as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // SQLiteStatement bind indexes start at 1 while Property ordinals start at 0, so
            // ordinal 0 (id) binds at index 1 and ordinal 4 at index 5.
            stmt.bindString(1, id);
        }
 
        String license = entity.getLicense();
        if (license != null) {
            stmt.bindString(2, license);
        }
 
        String cityStdId = entity.getCity_std_id();
        if (cityStdId != null) {
            stmt.bindString(3, cityStdId);
        }
 
        String cityName = entity.getCity_name();
        if (cityName != null) {
            stmt.bindString(4, cityName);
        }
 
        String provinceStdId = entity.getProvince_std_id();
        if (provinceStdId != null) {
            stmt.bindString(5, provinceStdId);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(License entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: 0 for a plain select of
        // this table, larger when its columns follow another table's in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public License readEntity(Cursor cursor, int offset) {
        License entity = new License( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // license
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cityStdId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cityName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // provinceStdId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, License entity, int offset) {
        // Overwrites every field of an existing instance in place, setting a field to null when
        // its column is NULL, so nothing from the entity's earlier state is kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLicense(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity_std_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProvince_std_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(License entity, long rowId) {
        // The primary key is a text column, not SQLite's row id, so after an insert the key is
        // simply the id the entity already carried.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
