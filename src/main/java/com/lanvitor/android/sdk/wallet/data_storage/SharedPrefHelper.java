/*
 * Stores wallet data in SharedPreferences through a single shared instance. The device id lives in
 * one global file. The last pay method and the wallet info are saved as Gson JSON in a file named
 * after the logged-in user. That per-user file is looked up again on every read and write, so
 * switching accounts switches files without rebuilding the helper.
 */
package com.lanvitor.android.sdk.wallet.data_storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;

import java.net.URLEncoder;
import java.util.UUID;

public final class SharedPrefHelper {
    /**
     * Created when the class loads; the user file is resolved for the account logged in at each
     * read or write.
     */
    public static final SharedPrefHelper INSTANCE = new SharedPrefHelper();
    /**
     * Name of the file that holds data shared by all accounts; currently only the device id.
     */
    public static final String GLOBAL_DATA = "global_data";
    /**
     * Fallback per-user file, used when no user id can be found.
     */
    public static final String USER_DATA = "user_data";
    public static final String KEY_LAST_PAY_METHOD = "key_last_pay_method";
    public static final String KEY_MY_WALLET_INFO = "key_my_wallet_info";

    public static final String KEY_DEVICE_ID = "key_device_id";
    public final SharedPreferences mGlobalData;
    public final SharedPreferences mUserData;
    /**
     * Static in-memory copy of the device id, filled on the first getDeviceId call.
     */
    public static String sCachedDeviceId = null;

    /**
     * Needs the host Application from Sdk. mUserData is fixed to whoever was logged in at that
     * moment, whereas the reads and writes below go through currentUserData().
     */
    public SharedPrefHelper() {
        final Application application = Sdk.getHostInfo().getApplication();
        mGlobalData = application.getSharedPreferences(GLOBAL_DATA, Context.MODE_PRIVATE);
        mUserData = currentUserData();
    }

    /**
     * 根据 String key获取数据
     *
     * @param key   String
     * @param clazz 泛型
     * @param <T>   任意类型
     * @return 某种数据
     */
    private synchronized <T> T getFromUserData(String key, Class<T> clazz) {
        // Returns null both for a missing key and for JSON that Gson cannot turn into clazz.
        final String json = currentUserData().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static SharedPrefHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 将对象保存为json存入storge，可读取某种类型的数据
     *
     * @param key   String,
     * @param value 数据类型
     */
    private synchronized void saveToUserData(String key, Object value) {
        // A null value is stored as "", which getFromUserData reads back as null. apply() writes
        // to disk asynchronously.
        currentUserData().edit().putString(key, null == value ? "" : new Gson().toJson(value)).apply();
    }

    /**
     * The user id is URL-encoded so it can be used in a file name; for example "a b" gives
     * "user_a+b". Any exception, such as a missing account, falls back to the shared "user_data"
     * file.
     */
    private SharedPreferences currentUserData() {
        final Application application = Sdk.getHostInfo().getApplication();
        String userId = null;
        try {
            userId = URLEncoder.encode(Sdk.getLazyPattern().getAccountInfo().getUserId(), "utf-8");
        } catch (Exception e) {
            //ignored
        }
        return application.getSharedPreferences(TextUtils.isEmpty(userId) ? USER_DATA : "user_" + userId, Context.MODE_PRIVATE);
    }

    /**
     * 获取设备id
     */
    public synchronized String getDeviceId() {
        // Lookup order is the memory cache, then the global file, then a new random UUID. The new
        // id is saved so it stays the same across accounts and restarts.
        if (!TextUtils.isEmpty(sCachedDeviceId)) {
            return sCachedDeviceId;
        }
        String deviceId = mGlobalData.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().trim();
            mGlobalData.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        sCachedDeviceId = deviceId;
        return deviceId;
    }

    /**
     * 获取上次支付方式
     */
    @Nullable
    public synchronized PayMethodInfo getLastPayMethod() {
        return getFromUserData(KEY_LAST_PAY_METHOD, PayMethodInfo.class);
    }

    /**
     * 获取钱包信息
     */
    @Nullable
    public synchronized MyWalletInfo getMyWalletInfo() {
        return getFromUserData(KEY_MY_WALLET_INFO, MyWalletInfo.class);
    }


    /**
     * 设置上一次的支付方式
     */
    public synchronized void setLastPayMethod(PayMethodInfo methodInfo) {
        saveToUserData(KEY_LAST_PAY_METHOD, methodInfo);
    }

    /**
     * 设置钱包信息
     */
    public synchronized void setMyWalletInfo(MyWalletInfo walletInfo) {
        saveToUserData(KEY_MY_WALLET_INFO, walletInfo);
    }
}
