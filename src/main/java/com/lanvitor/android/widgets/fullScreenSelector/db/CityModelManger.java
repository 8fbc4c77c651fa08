/*
 * Serves lookups over a prepared, read-only SQLite file through greenDAO. getInstance builds one
 * manager; the constructor has InitHelper check the database file, opens it and wraps it in a
 * DaoMaster. Each query method then goes through a lazily created DaoSession to the City, Province
 * or License DAO. The instance, DaoMaster, DaoSession and application context are all static, so
 * every caller shares one database handle and one session cache.
 */
package com.lanvitor.android.widgets.fullScreenSelector.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvitor.android.widgets.fullScreenSelector.util.InitHelper;

import java.io.IOException;
import java.util.List;

public class CityModelManger {

    public static CityModelManger instance;
    public final String TAG = "CityModelManger";
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;

    /**
     * Holds the application context rather than the context passed in, and is set only on the
     * first construction.
     */
    public static Context appContext;


    @SuppressLint("NewApi")
    public CityModelManger(Context context) {
        if (appContext == null) {
            //注意：请尽量用ApplicationContext来获取，防止内存泄漏
            appContext = context.getApplicationContext();
        }
        try {
            // A failed file check is logged and stops construction before the open below.
            InitHelper.checkCityModelDbFile(context, false);
        } catch (IOException e) {
            Log.e(TAG, "check file error.", e);
            throw new IllegalStateException("check file error.", e);
        }

        String dbPath = context.getFilesDir().getAbsolutePath() + "/city_v7.db";

        // The file is opened read-only, so greenDAO writes through this handle cannot succeed.
        // NO_LOCALIZED_COLLATORS opens the connection without localized collator support.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        daoMaster = new DaoMaster(db);

    }

    /**
     * Creates the session on first use and caches it statically, so all queries share one session
     * and its identity scope; loading the same key again can return the same cached entity object.
     */
    private DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Later calls return the first instance and ignore their context. Returns null while the
     * database file cannot be prepared.
     */
    public static CityModelManger getInstance(Context context) {
        // If construction throws, instance stays null, so the next call runs the file check and
        // the open again.
        if (instance == null) {
            try {
                instance = new CityModelManger(context);
            } catch (IllegalStateException e) {
                return null;
            }
        }
        return instance;
    }

    /**
     * 根据城市id精确查找城市
     */
    public List<City> getCityById(String cityId) {
        List<City> list = getDaoSession().getCityDao().queryBuilder()
                .where(CityDao.Properties.Id.eq(cityId)).build().list();
        return list;
    }

    /**
     * 根据城市名字前缀模糊查找城市
     */
    public List<City> getCityByName(String cityName){
        // Prefix match: "Bei" becomes LIKE 'Bei%'. The same pattern applies to the other
        // name-based queries below.
        List<City> list=getDaoSession().getCityDao().queryBuilder()
                .where(CityDao.Properties.Name.like(cityName+"%")).build().list();
        return list;
    }

    /**
     * 根据省份id查找省份
     */
    public List<Province> getProvinceById(String provinceId){
        List<Province> list=getDaoSession().getProvinceDao().queryBuilder()
                .where(ProvinceDao.Properties.Id.eq(provinceId)).build().list();
        return list;
    }

    /**
     * 根据省份名字前缀模糊查找省份
     */
    public List<Province> getProvinceByName(String provinceName){
        List<Province> list=getDaoSession().getProvinceDao().queryBuilder()
                .where(ProvinceDao.Properties.Name.like(provinceName + "%")).build().list();
        return list;
    }

    /**
     * 通过provinceId查询该Id下所有City数据
     */
    public List<City> queryAllCityByProvinceId(String provinceId) {

        List<City> cities = getDaoSession().getCityDao().queryBuilder()
                .where(CityDao.Properties.ProvinceId.eq(provinceId)).build().list();

        return cities;
    }

    /**
     * 查询City表中的所有数据
     */
    public List<City> queryAllCitys() {

        return getDaoSession().getCityDao().loadAll();
    }

    /**
     * 通过provinceId 查询上牌城市
     */
    public List<License> queryAllLicenseByProvinceId(String provinceId) {

        List<License> licenses = getDaoSession().getLicenseDao().queryBuilder().where(LicenseDao.Properties.ProvinceStdId.eq(provinceId)).build().list();

        return licenses;
    }

    /**
     * 查询all Province表中所有数据
     */
    public List<Province> queryAllProvince() {
        return getDaoSession().getProvinceDao().loadAll();
    }

    /**
     * 通过省份名字查询该省份下所有城市信息
     */
    public List<City> queryCityByProvinceName(String province){
        // Matches by prefix on the PROVINCE column, which CityDao maps to provinceName.
        List<City> cities = getDaoSession().getCityDao().queryBuilder().where(CityDao.Properties.ProvinceName.like(province+"%")).build().list();
        return cities;
    }

}
