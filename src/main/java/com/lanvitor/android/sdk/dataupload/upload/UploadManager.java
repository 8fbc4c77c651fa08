package com.lanvitor.android.sdk.dataupload.upload;

import android.app.Application;

import com.lanvitor.android.sdk.dataupload.collect.CollectPlugin;
import com.lanvitor.android.sdk.dataupload.collect.IDataPacket;
import com.lanvitor.android.sdk.dataupload.collect.entity.ExtraMetaInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the data upload: registered plugins collect into CsvTable, UploadScheduler sends it.
 */
public final class UploadManager {

    /**
     * Upload batches gzip-compressed.
     */
    public static boolean enableZip = false;

    public static Application sApplication;
    public static ExtraMetaInfo sExtraMetaInfo;
    public static CsvDbHelper sCsvDbHelper;
    public static final Map<String, CollectPlugin<?>> PLUGINS = new ConcurrentHashMap<>();

    /**
     * Opens the store and sends what earlier runs left in it for the registered plugins.
     */
    public static synchronized void init(Application application, ExtraMetaInfo extraMetaInfo) {
        sApplication = application;
        sExtraMetaInfo = extraMetaInfo;
        sCsvDbHelper = new CsvDbHelper(application);
        for (String code : PLUGINS.keySet()) {
            UploadScheduler.getInstance().startUpload(code);
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static ExtraMetaInfo getExtraMetaInfo() {
        return sExtraMetaInfo;
    }

    public static CsvDbHelper getCsvDbHelper() {
        return sCsvDbHelper;
    }

    public static void register(CollectPlugin<?> plugin) {
        PLUGINS.put(plugin.pluginCode(), plugin);
    }

    /**
     * Stores the list through the registered plugin whose data type is clazz (CollectBehavior
     * refuses when there is none).
     */
    @SuppressWarnings("unchecked")
    public static <T extends IDataPacket> void submitList(List<T> list, Class<T> clazz) {
        CollectPlugin<T> found = null;
        for (CollectPlugin<?> plugin : PLUGINS.values()) {
            for (Type type : plugin.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getActualTypeArguments()[0] == clazz) {
                    found = (CollectPlugin<T>) plugin;
                }
            }
        }
        CollectBehavior.newActive(found).submitList(list);
    }
}
