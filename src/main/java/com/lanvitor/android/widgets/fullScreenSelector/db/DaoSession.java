/*
 * Builds the three DAOs for one session. Each DAO gets its own clone of the master's DaoConfig
 * with an identity scope of the requested type, so separate sessions don't share entity caches.
 * registerDao links each entity class to its DAO for the generic session operations, and clear
 * empties all three caches so later loads build fresh objects from the database.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig provinceDaoConfig;

    public final ProvinceDao provinceDao;

    public final DaoConfig cityDaoConfig;

    public final CityDao cityDao;

    public final DaoConfig licenseDaoConfig;

    public final LicenseDao licenseDao;

    /**
     * Throws NullPointerException if the map lacks any of the three DAO classes; DaoMaster's
     * constructor registers all three.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> baseDaoConfigMap) {
        super(db);

        provinceDaoConfig = baseDaoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        cityDaoConfig = baseDaoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        licenseDaoConfig = baseDaoConfigMap.get(LicenseDao.class).clone();
        licenseDaoConfig.initIdentityScope(type);

        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        licenseDao = new LicenseDao(licenseDaoConfig, this);

        registerDao(Province.class, provinceDao);
        registerDao(City.class, cityDao);
        registerDao(License.class, licenseDao);
    }
    
    public void clear() {
        provinceDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        licenseDaoConfig.getIdentityScope().clear();
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public LicenseDao getLicenseDao() {
        return licenseDao;
    }

}
